package com.lanrafen.rogueslide

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.RandomXS128
import com.lanrafen.rogueslide.screens.PlayScreen
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test

/**
 * The rolls SpawnService makes are given in order: the potion chance, the scroll chance, then the
 * creature pick (stones and the chest are kept out of the way, so they roll nothing).
 */
class SpawnTest : GameTest() {
    private lateinit var screen: PlayScreen

    /**
     * Feeds the given floats to nextFloat in order, then the seeded sequence, so any extra rolls
     * stay repeatable.
     */
    private class Rolls(rolls: List<Float>) : RandomXS128(1) {
        private val queue = ArrayDeque(rolls)
        override fun nextFloat() = queue.removeFirstOrNull() ?: super.nextFloat()
    }

    /** The arena board has every creature loaded; the tests set the area they read. */
    @BeforeEach
    fun board() {
        screen = arena()
        gameState.area = Area.FOREST
        screen.board.currentRocks = screen.board.totalRocks
        screen.board.numChestsSpawned = 1
    }

    /** The class of the tile SpawnService picks with [rolls]. */
    private fun spawn(vararg rolls: Float): String {
        // SpawnService draws its rolls from MathUtils.random, so replacing it feeds them in.
        MathUtils.random = Rolls(rolls.toList())
        val tile = SpawnService.spawnTile(screen)
        // The tile is only inspected, never placed on the board, so it is disposed at once.
        tile.dispose()
        return tile.javaClass.simpleName
    }

    /**
     * 0.99 misses both the potion and the scroll chance, so the third roll picks the creature.
     */
    private fun creature(pick: Float) = spawn(0.99f, 0.99f, pick)

    @Test
    fun creaturesAreTheLowestThresholdAboveTheRoll() {
        assertEquals("GoblinTile", creature(0.449f))
        // A roll equal to a threshold goes to the next creature: the goblin's 0.45 is exclusive.
        assertEquals("SlimeTile", creature(0.45f))
        assertEquals("SpiderTile", creature(0.999f))
        // Each floor has its own list.
        gameState.floor = 2
        assertEquals("CyclopsTile", creature(0.95f))
        gameState.area = Area.DUNGEON
        assertEquals("SkeletonArcherTile", creature(0.74f))
    }

    @Test
    fun potionsAndScrollsComeBeforeCreatures() {
        // Forest potions come at 10%, and 80 of 100 of them heal.
        assertEquals("HealthPotion", spawn(0.099f, 0.799f))
        assertEquals("InvinciblePotion", spawn(0.099f, 0.8f))
        // Halved, the chance is 5%, so 0.099 misses and the pick goes on to a creature.
        gameState.player.potionProbMultiplier = 0.5f
        assertEquals("GoblinTile", spawn(0.099f, 0.99f, 0.1f))
        // Scrolls come at 4%, more often for a class with a higher multiplier.
        assertEquals("ScrollTile", spawn(0.99f, 0.039f))
        gameState.player.scrollProbMultiplier = 2.25f
        // 4% × 2.25 = 9%, so 0.089 now hits.
        assertEquals("ScrollTile", spawn(0.99f, 0.089f))
    }

    @Test
    fun theDoorGhostKnightsAndStonesComeFirst() {
        screen.board.needsDoor = true
        assertEquals("DoorTile", spawn())
        assertFalse(screen.board.needsDoor)

        // Every 10 turns past the floor's limit a ghost knight comes.
        gameState.turns = SpawnService.data.turnsPerLevel + 10
        assertEquals("GhostKnightTile", spawn())
        // 5 past the limit is no multiple of 10, so no knight comes.
        gameState.turns = SpawnService.data.turnsPerLevel + 5
        assertEquals("GoblinTile", creature(0.1f))

        // Broken stones come back a quarter of the time, up to the floor's count.
        screen.board.currentRocks--
        assertEquals("StoneTile", spawn(0.2f))
        assertEquals(screen.board.totalRocks, screen.board.currentRocks)
        // The count is full again, so no stone comes first.
        assertEquals("GoblinTile", creature(0.1f))
    }

    @Test
    fun theArenasOddsMoveFromStartToEndOverAThousandTurns() {
        gameState.area = Area.ENDLESS
        gameState.turns = 0
        assertEquals("GoblinTile", creature(0.24f))
        // Three creatures share the top start threshold: only the first of them can come.
        assertEquals("Magmin", creature(0.995f))
        gameState.turns = 500
        assertEquals("SlimeTile", creature(0.24f))
        gameState.turns = 1000
        assertEquals("SkeletonTile", creature(0.24f))
        assertEquals("DragonTile", creature(0.995f))
        // Past 1000 turns the odds stay at their end values.
        gameState.turns = 5000
        assertEquals("SkeletonTile", creature(0.24f))
        // No ghost knights in the arena.
        gameState.turns = 1010
        assertEquals("SkeletonTile", creature(0.24f))
    }
}
