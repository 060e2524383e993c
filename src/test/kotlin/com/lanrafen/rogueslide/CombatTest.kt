/*
 * Checks the combat rules one case per test: an enemy killed by a slide and the level-up its exp
 * brings, potions and scrolls taken by sliding into them, crits, invincibility, frozen tiles,
 * ethereal tiles and thorns. Each test builds its run through the GameTest helpers. It then either
 * slides with a key or calls attack or onCollide directly on tiles, and checks hp, status and
 * board cells afterwards.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.Input.Keys
import com.lanrafen.rogueslide.Direction.LEFT
import com.lanrafen.rogueslide.Direction.RIGHT
import com.lanrafen.rogueslide.tiles.CyclopsTile
import com.lanrafen.rogueslide.tiles.GhostKnightTile
import com.lanrafen.rogueslide.tiles.GoblinTile
import com.lanrafen.rogueslide.tiles.HealthPotion
import com.lanrafen.rogueslide.tiles.InvinciblePotion
import com.lanrafen.rogueslide.tiles.ScrollTile
import com.lanrafen.rogueslide.tiles.VineTile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class CombatTest : GameTest() {

    @Test
    fun slidingIntoAnEnemyKillsItAndItsExpLevelsThePlayerUp() {
        val screen = newRun()
        screen.clearBoard()
        screen.movePlayer(3, 0)
        val goblin = screen.put(GoblinTile(screen), 0, 0).apply { hp = 1 }
        // With 95 exp banked, the goblin's 5 are just enough for one level-up.
        gameState.player.exp = 95

        screen.slide(Keys.LEFT)
        assertTrue(screen.tiles.none { it === goblin })
        assertEquals(1, gameState.player.kills)

        // The goblin's 5 exp fly to the player one by one; the last one levels it up.
        Headless.until(3f) { gameState.player.level == 2 }
        // After levelling, exp starts again from 0 against a 200 requirement, and the player has
        // 20 HP, 2 damage and 2% crit, so one level added 5 HP, 1 damage and 2% crit.
        assertEquals(0, gameState.player.exp)
        assertEquals(200, gameState.player.reqExp)
        assertEquals(20, screen.player.hp)
        assertEquals(2, screen.player.damage)
        assertEquals(2, screen.player.critChance)
    }

    @Test
    fun potionsHealOrShieldAndAScrollEquipsAnAbility() {
        val screen = quietRun()
        screen.movePlayer(1, 0)
        screen.player.hp = 10

        screen.put(HealthPotion(screen), 0, 0)
        screen.slide(Keys.LEFT)
        // From 10 HP the potion gives back 3, and the cell it stood in is left empty.
        assertEquals(13, screen.player.hp)
        assertNull(screen.board.tileAt(0, 0))

        // A frozen potion is not drunk: the hit shatters it.
        screen.put(HealthPotion(screen), 0, 0).status.applyFrozen()
        screen.slide(Keys.LEFT)
        // HP is still 13 here, which is what shows the frozen potion was shattered and not drunk.
        assertEquals(13, screen.player.hp)
        assertNull(screen.board.tileAt(0, 0))

        screen.put(InvinciblePotion(screen), 0, 0)
        screen.slide(Keys.LEFT)
        // The player sits at tx 1, so it only reaches the potion in column 0 by sliding left.
        assertTrue(screen.player.status.invincible)

        screen.put(ScrollTile(screen), 0, 0)
        screen.slide(Keys.LEFT)
        assertSame(screen.player, gameState.player.scrollAbility?.tile)
        assertNull(screen.board.tileAt(0, 0))
    }

    @Test
    fun aCritTriplesTheDamage() {
        val screen = quietRun()
        val cyclops = screen.put(CyclopsTile(screen), 0, 0)
        // A 100% crit chance makes the hit certain to crit, so the cyclops's hp after one attack
        // checks the tripled damage exactly.
        gameState.player.critChance = 100
        screen.player.attack(cyclops, LEFT)
        assertEquals(32, cyclops.hp)
    }

    @Test
    fun invincibilityAbsorbsExactlyOneHit() {
        val screen = quietRun()
        val goblin = screen.put(GoblinTile(screen), 0, 0)
        screen.player.becomeInvincible()
        // The shield takes the goblin's first hit and is used up, so the second hit costs 1 HP,
        // from 15 to 14.
        goblin.attack(screen.player, RIGHT)
        assertEquals(15, screen.player.hp)
        assertFalse(screen.player.status.invincible)
        goblin.attack(screen.player, RIGHT)
        assertEquals(14, screen.player.hp)
    }

    @Test
    fun anyHitShattersAFrozenTile() {
        val screen = quietRun()
        val cyclops = screen.put(CyclopsTile(screen), 0, 0).apply { status.applyFrozen() }
        screen.player.attack(cyclops, LEFT)
        // Even a cyclops goes straight to 0 hp, its cell is emptied and the kill is counted as the
        // player's.
        assertEquals(0, cyclops.hp)
        assertNull(screen.board.tileAt(0, 0))
        assertEquals(1, gameState.player.kills)
    }

    @Test
    fun solidTilesDealNothingToEtherealOnes() {
        val screen = quietRun()
        val ghost = screen.put(GhostKnightTile(screen), 0, 0)
        screen.player.onCollide(ghost, LEFT)
        // This goblin is never put on the board; only its onCollide against the ghost is checked.
        GoblinTile(screen).onCollide(ghost, LEFT)
        assertEquals(66, ghost.hp)
    }

    @Test
    fun thornsStrikeBackOnlyAtAdjacentAttackers() {
        val screen = quietRun()
        val vine = screen.put(VineTile(screen), 0, 0).apply { hp = 3 }
        screen.movePlayer(2, 0)
        // From tx 2 the player is two cells from the vine, so the vine loses 1 hp and no thorns
        // come back.
        screen.player.attack(vine, LEFT)
        assertEquals(2, vine.hp)
        assertEquals(15, screen.player.hp)

        screen.movePlayer(1, 0)
        // From tx 1 the player is adjacent, so the same hit costs the player 1 HP in return.
        screen.player.attack(vine, LEFT)
        assertEquals(1, vine.hp)
        assertEquals(14, screen.player.hp)
    }
}
