package com.lanrafen.rogueslide

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.reflect.ClassReflection
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.tiles.BaseTile
import com.lanrafen.rogueslide.tiles.ChestTile
import com.lanrafen.rogueslide.tiles.DoorTile
import com.lanrafen.rogueslide.tiles.GhostKnightTile
import com.lanrafen.rogueslide.tiles.PotionTile
import com.lanrafen.rogueslide.tiles.ScrollTile
import com.lanrafen.rogueslide.tiles.StoneTile
import kotlinx.serialization.json.Json

/**
 * Chooses the tile that drops into a free cell after every slide. Chances are percentages on a
 * 0-100 scale, and creature lists are cumulative thresholds, read as PotionTile.spawn reads its
 * potion list.
 */
object SpawnService {
    /**
     * Read on the first use of SpawnService; a malformed file fails that first use.
     */
    val data: SpawnData = Json.decodeFromString(
        SpawnData.serializer(), Gdx.files.internal("data/spawns.json").readString())

    // The spawn data holds no chest chance: a chest has a 1% chance a turn, once a floor.
    private const val chestProb = 1f
    private const val maxChestsPerFloor = 1

    // The endless arena reaches its endProb values here, where the HUD's difficulty reads
    // "Maximum".
    private const val endlessMaxTurns = 1000

    /**
     * Board.postSlide places the result straight away, so anything counted here (stones) is
     * counted only for a tile that really lands on the board.
     */
    fun spawnTile(screen: PlayScreen): BaseTile {
        val board = screen.board
        val player = RogueSlide.gameState.player
        // Negative before the turn limit, and zero on the turn it is reached.
        val turnsPastLimit = RogueSlide.gameState.turns - data.turnsPerLevel

        return when {
            // The door comes before anything else and only once, since the flag is cleared here.
            board.needsDoor -> {
                board.needsDoor = false
                DoorTile(screen)
            }
            // Lingering after the trapdoor brings a ghost knight every 10 turns. The endless
            // arena has no turn limit, so none come there.
            RogueSlide.gameState.area != Area.ENDLESS && turnsPastLimit > 0 && turnsPastLimit % 10 == 0 ->
                GhostKnightTile(screen)
            // Broken stones come back now and then, up to the number the floor started with.
            board.currentRocks < board.totalRocks && MathUtils.random() < 0.25f -> {
                board.currentRocks++
                StoneTile(screen)
            }
            // Checked in order: a later chance applies only to the turns every earlier case passed
            // over.
            roll(data.getPotionProb() * player.potionProbMultiplier) -> PotionTile.spawn(screen)
            roll(data.scrollProb * player.scrollProbMultiplier) -> ScrollTile(screen)
            // ChestTile counts itself in numChestsSpawned when it is built.
            board.numChestsSpawned < maxChestsPerFloor && roll(chestProb) -> ChestTile(screen)
            else -> spawnCreature(screen)
        }
    }

    private fun spawnCreature(screen: PlayScreen): BaseTile {
        val floor = RogueSlide.gameState.floor
        val thresholds = when (RogueSlide.gameState.area) {
            // floor counts from 1, and each list holds one entry per floor.
            Area.FOREST -> data.forestProbs[floor - 1].map { it.classname to it.probability }
            Area.DUNGEON -> data.dungeonProbs[floor - 1].map { it.classname to it.probability }
            Area.VOLCANO -> data.volcanoProbs[floor - 1].map { it.classname to it.probability }
            Area.ENDLESS -> {
                // Every threshold moves in a straight line from start to end, e.g. 250 turns
                // gives a quarter of the way.
                val progress = Math.min(RogueSlide.gameState.turns, endlessMaxTurns) / endlessMaxTurns.toFloat()
                data.endlessProbs.map { it.classname to MathUtils.lerp(it.startProb, it.endProb, progress) }
            }
        }

        // Every creature class in the spawn data needs a public constructor taking only a
        // BaseScreen, as the potions do.
        val cls = ClassReflection.forName(pick(thresholds))
        return ClassReflection.getConstructor(cls, BaseScreen::class.java).newInstance(screen) as BaseTile
    }

    /**
     * Picks the lowest threshold above a roll in [0, 100), or the largest if none is. The sort is
     * stable, so an entry repeating the threshold before it (a chance of 0) is never picked.
     */
    private fun pick(thresholds: List<Pair<String, Float>>): String {
        // With thresholds 40, 80 and 100, a roll of 55 picks the second entry.
        val r = MathUtils.random() * 100f
        val sorted = thresholds.sortedBy { it.second }
        // last() covers a roll at or above every threshold. The list must not be empty, or last()
        // throws.
        return (sorted.firstOrNull { it.second > r } ?: sorted.last()).first
    }

    /**
     * A percent of 1 passes about one roll in a hundred; 100 or more always passes.
     */
    private fun roll(percent: Float) = MathUtils.random() * 100f < percent
}
