/*
 * Tests the three spell scrolls and the burn, shock and freeze effects they apply, on a headless
 * game. Each test starts a run with quietRun and places tiles with put. It then either equips a
 * scroll and casts it with the space key, or calls an effect directly on a tile. Afterwards it
 * reads hp, status flags and the board. Because casting runs on simulated input and time, scroll
 * hits are checked only after Headless has advanced half a second.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.Input.Keys
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.spells.FireSpell
import com.lanrafen.rogueslide.tiles.CyclopsTile
import com.lanrafen.rogueslide.tiles.FireScrollAbility
import com.lanrafen.rogueslide.tiles.GoblinTile
import com.lanrafen.rogueslide.tiles.IceScrollAbility
import com.lanrafen.rogueslide.tiles.LightningScrollAbility
import com.lanrafen.rogueslide.tiles.Magmin
import com.lanrafen.rogueslide.tiles.ScrollAbility
import com.lanrafen.rogueslide.tiles.SlimeTile
import com.lanrafen.rogueslide.tiles.StoneTile
import com.lanrafen.rogueslide.tiles.VineTile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class SpellsTest : GameTest() {

    /** Equips [ability] as a picked-up scroll does. */
    private fun PlayScreen.equip(ability: ScrollAbility) {
        // The game state's field is set before equipScroll is called, as a pickup does; the fire
        // test later expects this same field to be null once the scroll is spent.
        gameState.player.scrollAbility = ability
        equipScroll(ability)
    }

    /** Space casts the equipped scroll; its hits land over the next half second. */
    private fun cast() {
        Headless.press(Keys.SPACE)
        Headless.seconds(0.5f)
    }

    @Test
    fun theFireScrollPreviewsThenBurnsItsRowAndColumn() {
        val screen = quietRun()
        // The player stands at (2,2), so the goblin at (2,5) shares its column, the goblin at
        // (5,4) shares neither row nor column, and the stone at (0,2) shares its row.
        screen.movePlayer(2, 2)
        val inLine = screen.put(GoblinTile(screen), 2, 5)
        val offLine = screen.put(GoblinTile(screen), 5, 4)
        val stone = screen.put(StoneTile(screen), 0, 2)
        screen.equip(FireScrollAbility(screen.player))

        // Holding shift previews the scroll.
        Headless.input.hold(Keys.SHIFT_LEFT)
        // One frame runs so the held shift is read before the preview flag is checked.
        Headless.frame()
        assertTrue(screen.isScrollPreviewing)

        cast()
        assertFalse(screen.isScrollPreviewing)
        // Casting spends the scroll and ends the preview.
        assertNull(gameState.player.scrollAbility)
        assertTrue(inLine.diedToSpell)
        assertNull(screen.board.tileAt(2, 5))
        // The goblin off the lines keeps its 5 hp and the stone in the row keeps 3, so only the
        // goblin in the column is hit, giving one kill.
        assertEquals(5, offLine.hp)
        assertEquals(3, stone.hp)
        assertEquals(1, gameState.player.kills)
    }

    @Test
    fun theIceScrollFreezesEveryFreezableTile() {
        val screen = quietRun(arena())
        val goblin = screen.put(GoblinTile(screen), 3, 3)
        val magmin = screen.put(Magmin(screen), 5, 5)
        val stone = screen.put(StoneTile(screen), 0, 5)
        screen.equip(IceScrollAbility(screen.player))

        cast()
        assertTrue(goblin.status.frozen)
        // Freeze deals one damage: 5 − 1 = 4.
        assertEquals(4, goblin.hp)
        // Super-freezable tiles shatter.
        assertTrue(magmin.diedToSpell)
        assertNull(screen.board.tileAt(5, 5))
        // Stone cannot be frozen, and the caster is left unfrozen too.
        assertFalse(stone.status.frozen)
        assertFalse(screen.player.status.frozen)
        assertEquals(10, screen.player.hp)
    }

    @Test
    fun theLightningScrollShocksEveryShockableTile() {
        val screen = quietRun()
        val goblin = screen.put(GoblinTile(screen), 3, 3)
        val slime = screen.put(SlimeTile(screen), 5, 5)
        val stone = screen.put(StoneTile(screen), 0, 5)
        screen.equip(LightningScrollAbility(screen.player))

        cast()
        assertTrue(goblin.status.shocked)
        // Shock deals three damage: 5 − 3 = 2.
        assertEquals(2, goblin.hp)
        // Super-shockable tiles are burnt out.
        assertTrue(slime.diedToSpell)
        assertNull(screen.board.tileAt(5, 5))
        // The stone keeps its 3 hp and the caster keeps its 15.
        assertEquals(3, stone.hp)
        assertEquals(15, screen.player.hp)
    }

    @Test
    fun burnDealsTenTimesTheMultiplierOrKillsOutright() {
        val screen = quietRun()
        // A cyclops has 35 hp here, as the shielded one below shows, so a burn at multiplier 1
        // takes 10 and leaves 25.
        val cyclops = screen.put(CyclopsTile(screen), 0, 0).apply { status.applyFrozen() }
        cyclops.burn()
        assertEquals(25, cyclops.hp)
        // Fire thaws.
        assertFalse(cyclops.status.frozen)
        cyclops.burn(effectMultiplier = 2f)
        // At multiplier 2 the burn takes 20: 25 − 20 = 5.
        assertEquals(5, cyclops.hp)

        // Invincibility takes a burn that would not kill, never a lethal one.
        val shielded = screen.put(CyclopsTile(screen), 1, 0).apply { status.applyInvincible() }
        shielded.burn()
        assertEquals(35, shielded.hp)
        // A 10-point burn on a 5-hp goblin is lethal, so invincibility does not save it and the
        // tile leaves the board.
        val goblin = screen.put(GoblinTile(screen), 2, 0).apply { status.applyInvincible() }
        goblin.burn()
        assertNull(screen.board.tileAt(2, 0))

        val stone = screen.put(StoneTile(screen), 3, 0)
        stone.burn()
        // Stone takes no damage from a burn.
        assertEquals(3, stone.hp)
    }

    @Test
    fun shockDealsThreeAndStunsForThreeTurns() {
        val screen = quietRun()
        val cyclops = screen.put(CyclopsTile(screen), 0, 0).apply { status.applyFrozen() }
        cyclops.shock()
        // 35 − 3 = 32; like burn, shock also clears frozen.
        assertEquals(32, cyclops.hp)
        assertTrue(cyclops.status.shocked)
        assertFalse(cyclops.status.frozen)
        // The stun lasts through three turn ends and is cleared by the fourth.
        repeat(3) { cyclops.status.onTurnEnd() }
        assertTrue(cyclops.status.shocked)
        cyclops.status.onTurnEnd()
        assertFalse(cyclops.status.shocked)

        // A shock at or above the tile's hp burns it out.
        val goblin = screen.put(GoblinTile(screen), 1, 0).apply { hp = 3 }
        goblin.shock()
        assertTrue(goblin.diedToSpell)
        assertNull(screen.board.tileAt(1, 0))
    }

    @Test
    fun freezeDealsOneAndHoldsForThreeTurnsTimesTheMultiplier() {
        val screen = quietRun()
        val cyclops = screen.put(CyclopsTile(screen), 0, 0).apply { status.applyShocked() }
        cyclops.freeze()
        // 35 − 1 = 34; freezing clears shocked, the reverse of shock clearing frozen.
        assertEquals(34, cyclops.hp)
        assertTrue(cyclops.status.frozen)
        assertFalse(cyclops.status.shocked)
        repeat(3) { cyclops.status.onTurnEnd() }
        assertTrue(cyclops.status.frozen)
        cyclops.status.onTurnEnd()
        assertFalse(cyclops.status.frozen)

        // Half strength: no damage and one turn frozen.
        val goblin = screen.put(GoblinTile(screen), 1, 0)
        // At 0.5 the damage comes to none and the three turns shrink to one. The goblin is still
        // frozen after one turn end and thawed after the second.
        goblin.freeze(0.5f)
        assertEquals(5, goblin.hp)
        goblin.status.onTurnEnd()
        assertTrue(goblin.status.frozen)
        goblin.status.onTurnEnd()
        assertFalse(goblin.status.frozen)

        // A tile the freeze would kill shatters.
        val weak = screen.put(GoblinTile(screen), 2, 0).apply { hp = 1 }
        // One damage on 1 hp is lethal, so the tile shatters.
        weak.freeze()
        assertNull(screen.board.tileAt(2, 0))
    }

    @Test
    fun fireSpreadsThroughConnectedSuperFlammableAndWebbedTiles() {
        val screen = quietRun()
        // Casting from (0,0) covers row 0 and column 0, and of the placed tiles only the vine at
        // (0,3) lies there.
        screen.movePlayer(0, 0)
        // In the caster's column, then on through a vine and a webbed stone.
        val vines = listOf(0 to 3, 1 to 3, 3 to 3).map { (tx, ty) -> screen.put(VineTile(screen), tx, ty) }
        // The web carries the fire across the stone at (2,3), from the vine at (1,3) to the vine
        // at (3,3). The web burns off, but the stone keeps its 3 hp.
        val stone = screen.put(StoneTile(screen), 2, 3).apply { status.applyWebbed() }
        // The goblin at (1,4) touches a burning vine but is not super-flammable. The vine at (5,5)
        // touches nothing that burns. Both are spared.
        val beside = screen.put(GoblinTile(screen), 1, 4)
        val apart = screen.put(VineTile(screen), 5, 5)

        // The spell is cast directly, with no scroll, so nothing is equipped.
        FireSpell(screen, screen.player).cast()
        Headless.seconds(0.5f)
        assertTrue(vines.all { it.diedToSpell })
        assertFalse(stone.status.webbed)
        assertEquals(3, stone.hp)
        assertEquals(5, beside.hp)
        assertFalse(apart.diedToSpell)
    }
}
