/*
 * Checks the turn-based behaviour of the enemies: the ranger's arrow, bone piles rising as
 * skeletons, vines spreading, a 2x2 tile group, the sleeping hell hound, the dragon's breath and
 * slimes merging and splitting. Each test places tiles with put and passes turns with slides.
 * Timed effects are waited out with Headless.seconds before checking. This matters because arrows
 * and delayed spell hits are run from the Timer after the slide, not during it.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.Input.Keys
import com.lanrafen.rogueslide.Direction.LEFT
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.tiles.BonePileTile
import com.lanrafen.rogueslide.tiles.DragonTile
import com.lanrafen.rogueslide.tiles.GoblinTile
import com.lanrafen.rogueslide.tiles.HealthPotion
import com.lanrafen.rogueslide.tiles.HellHound
import com.lanrafen.rogueslide.tiles.SkeletonTile
import com.lanrafen.rogueslide.tiles.SlimeTile
import com.lanrafen.rogueslide.tiles.TileGroup
import com.lanrafen.rogueslide.tiles.TileGroupMember
import com.lanrafen.rogueslide.tiles.VineTile
import com.lanrafen.rogueslide.tiles.player.PlayerClass
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class EnemiesTest : GameTest() {

    @Test
    fun anArcherShootsTheFirstTileAlongItsSlide() {
        // Set before the run is built, so the player tile made for it is the ranger.
        settings.selectedCharacter = PlayerClass.RANGER
        val screen = quietRun()
        screen.movePlayer(5, 0)
        val goblin = screen.put(GoblinTile(screen), 0, 0)

        screen.slide(Keys.LEFT)
        // The arrow is only fired once the slide's duration has passed, and it only hits when the
        // projectile lands, so the check waits for both.
        Headless.seconds(0.5f)
        // The ranger moves one cell and its arrow hits the goblin across the row.
        assertEquals(4, screen.player.tx)
        assertEquals(4, goblin.hp)
    }

    @Test
    fun aBonePileRisesAgainAfterThreeTurns() {
        val screen = quietRun(arena())
        screen.movePlayer(5, 5)
        screen.put(BonePileTile(screen, "Edward"), 0, 0)
        // Each slide passes one turn. After two of them the pile must still be bones; the third
        // turn raises it.
        repeat(2) { screen.slide(Keys.RIGHT) }
        assertInstanceOf(BonePileTile::class.java, screen.board.tileAt(0, 0))

        screen.slide(Keys.RIGHT)
        val skeleton = screen.board.tileAt(0, 0) as SkeletonTile
        assertEquals("Edward", skeleton.uniqueName)
        // A slain skeleton falls back into its bone pile.
        skeleton.hp = 1
        screen.player.attack(skeleton, LEFT)
        // The bones take the skeleton's unique name, so a pile made for "Edward" comes back as
        // "Edward's Bones".
        assertEquals("Edward's Bones", (screen.board.tileAt(0, 0) as BonePileTile).uniqueName)
    }

    @Test
    fun vinesGrowAndSpreadEveryFifthTurn() {
        val screen = quietRun()
        screen.movePlayer(5, 5)
        val vine = screen.put(VineTile(screen), 2, 2)
        val around = listOf(1 to 2, 3 to 2, 2 to 1, 2 to 3)
        // Four turns leave all four orthogonal neighbours empty and the vine at 1 hp.
        repeat(4) { screen.slide(Keys.RIGHT) }
        assertTrue(around.none { (tx, ty) -> screen.board.tileAt(tx, ty) != null })
        assertEquals(1, vine.hp)

        // On the fifth turn the vine grows to 2 hp and fills every neighbouring cell with a new
        // vine.
        screen.slide(Keys.RIGHT)
        assertTrue(around.all { (tx, ty) -> screen.board.tileAt(tx, ty) is VineTile })
        assertEquals(2, vine.hp)
    }

    @Test
    fun theGhostKingChipsAnItemForOne() {
        gameState.area = Area.VOLCANO
        val screen = quietRun(load(PlayScreen(game)))
        screen.movePlayer(0, 5)
        val group = TileGroup()
        // All four members share one TileGroup and together fill the 2x2 block at columns 3–4,
        // rows 0–1, with the potion right beside it at (5, 0).
        for ((tx, ty) in listOf(3 to 0, 4 to 0, 3 to 1, 4 to 1))
            screen.put(TileGroupMember(screen, group), tx, ty)
        val potion = screen.put(HealthPotion(screen), 5, 0)

        screen.slide(Keys.RIGHT)
        assertEquals(4, potion.hp)
    }

    @Test
    fun aHellHoundSleepsUntilHit() {
        val screen = quietRun(arena())
        screen.movePlayer(0, 2)
        val hound = screen.put(HellHound(screen), 3, 2)

        // The player starts three cells away and slides into the hound. The hound holds its cell,
        // loses 1 hp from 15 and wakes.
        screen.slide(Keys.RIGHT)
        assertEquals(3, hound.tx)
        assertEquals(14, hound.hp)
        assertFalse(hound.sleeping)

        // Once awake, the hound slides with the board to the edge at tx 5.
        screen.slide(Keys.RIGHT)
        assertEquals(5, hound.tx)
    }

    @Test
    fun aDragonBreathesFireEveryFifthTurn() {
        val screen = quietRun(arena())
        screen.movePlayer(5, 0)
        screen.player.hp = 15
        screen.put(DragonTile(screen), 0, 0)

        repeat(4) { screen.slide(Keys.LEFT) }
        // The breath's hits can be delayed through the Timer, so each check waits half a second
        // first. No damage lands in the first four turns; the fifth breath takes 10 HP, from 15 to
        // 5.
        Headless.seconds(0.5f)
        assertEquals(15, screen.player.hp)

        screen.slide(Keys.LEFT)
        Headless.seconds(0.5f)
        assertEquals(5, screen.player.hp)
    }

    @Test
    fun slimesMergeIntoABigSlime() {
        val screen = quietRun()
        screen.movePlayer(5, 5)
        val slime = screen.put(SlimeTile(screen), 0, 1)
        val other = screen.put(SlimeTile(screen), 3, 1)

        screen.slide(Keys.LEFT)
        assertTrue(screen.tiles.none { it === other })
        // The merged slime doubles to 6 hp, is held to 1 cell of movement and hits for 3.
        assertEquals(6, slime.hp)
        assertEquals(1, slime.baseMove)
        assertEquals(3, slime.damage)
    }

    @Test
    fun slimesMergeOnlyWhenFreeAndShrinkBackWhenHurt() {
        val screen = quietRun()
        screen.movePlayer(5, 5)
        val slime = screen.put(SlimeTile(screen), 0, 1)
        val frozen = screen.put(SlimeTile(screen), 3, 1).apply { status.applyFrozen() }
        screen.slide(Keys.LEFT)
        // The frozen slime stays at tx 3 and is not absorbed, so the other slime keeps its single
        // 3 hp.
        assertEquals(3, frozen.tx)
        assertEquals(3, slime.hp)

        frozen.status.removeFrozen()
        // After a manual absorb, the 0.3-second wait lets the 0.1-second merge finish before
        // baseMove is checked.
        slime.absorb(frozen, 0.1f)
        Headless.seconds(0.3f)
        assertEquals(1, slime.baseMove)
        screen.put(GoblinTile(screen), 1, 1).attack(slime, LEFT)
        // One hit takes the big slime from 6 to 5 and splits it back: baseMove returns to 6 and
        // damage to 1.
        assertEquals(5, slime.hp)
        assertEquals(6, slime.baseMove)
        assertEquals(1, slime.damage)
    }
}
