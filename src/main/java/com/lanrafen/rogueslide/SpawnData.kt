/*
 * Holds per-area spawn settings, serialized with kotlinx.serialization. Its derived turn count and
 * potion chance both read the current area and floor from RogueSlide.gameState at each call, so
 * results follow game progress.
 */
package com.lanrafen.rogueslide

import kotlinx.serialization.Serializable

// Spawn probabilities and turn counts for each area
@Serializable
class SpawnData(
    var forestTurnsPerLevel: Int, var dungeonTurnsPerLevel: Int, var volcanoTurnsPerLevel: Int,
    var forestPotionProb: Int, var dungeonPotionProb: Int, var volcanoPotionProb: Int,
    var endlessPotionProb: Int, var scrollProb: Int
) {
    /**
     * Each list defaults to empty when the serialized input omits it.
     */
    val forestProbs: List<List<TileSpawnProbability>> = emptyList()
    val dungeonProbs: List<List<TileSpawnProbability>> = emptyList()
    val volcanoProbs: List<List<TileSpawnProbability>> = emptyList()
    val potionProbs: List<TileSpawnProbability> = emptyList()
    val endlessProbs: List<EndlessTileSpawnProbability> = emptyList()

    val turnsPerLevel: Int
        get() = when (RogueSlide.gameState.area) {
            // Each floor past the first adds 25 turns; a forest base of 100 on floor 3 gives 100 +
            // 2*25 = 150.
            Area.FOREST -> forestTurnsPerLevel + (RogueSlide.gameState.floor - 1) * 25
            Area.DUNGEON -> dungeonTurnsPerLevel + (RogueSlide.gameState.floor - 1) * 25
            Area.VOLCANO -> volcanoTurnsPerLevel + (RogueSlide.gameState.floor - 1) * 25
            else -> 1000
        }

    fun getPotionProb(): Int {
        // This when has no else, so it must cover every Area value.
        return when (RogueSlide.gameState.area) {
            Area.FOREST -> forestPotionProb
            Area.DUNGEON -> dungeonPotionProb
            Area.VOLCANO -> volcanoPotionProb
            Area.ENDLESS -> endlessPotionProb
        }
    }
}
