package com.lanrafen.rogueslide

import com.badlogic.gdx.Input.Keys
import com.lanrafen.rogueslide.tiles.GoblinTile
import com.lanrafen.rogueslide.tiles.LavaTile
import com.lanrafen.rogueslide.tiles.SpiderTile
import com.lanrafen.rogueslide.tiles.SpiderWebTile
import com.lanrafen.rogueslide.tiles.StoneTile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class BoardRulesTest : GameTest() {

    @Test
    fun aSlideMovesEveryTileCountsATurnAndDropsInANewTile() {
        val screen = newRun()
        // Cleared but not quiet: board.needsTile stays on, so this slide drops in one new tile.
        screen.clearBoard()
        screen.movePlayer(5, 0)
        val stone = screen.put(StoneTile(screen), 0, 0)
        val goblin = screen.put(GoblinTile(screen), 4, 3)
        // Counted after the setup, so the single extra tile below can only be the drop-in.
        val count = screen.tiles.size

        screen.slide(Keys.LEFT)
        // The player stops beside the stone and hits it; the goblin slides to the edge.
        assertEquals(1, screen.player.tx)
        assertEquals(2, stone.hp)
        assertEquals(0, goblin.tx)
        assertEquals(1, gameState.turns)
        assertEquals(count + 1, screen.tiles.size)
    }

    @Test
    fun slidesStopAtTrapsAndMoveLimits() {
        val screen = quietRun()
        // The player waits on row 5, apart from the rows under test, so nothing it does touches
        // them.
        screen.movePlayer(0, 5)
        val spider = screen.put(SpiderTile(screen), 5, 1)
        val goblin = screen.put(GoblinTile(screen), 5, 2)
        screen.board.placeTrap(SpiderWebTile(screen), 2, 2)
        val burnt = screen.put(GoblinTile(screen), 5, 4)
        // The goblin on row 4 starts at column 5 and has to cross the lava at column 3 to slide
        // left.
        screen.board.placeTrap(LavaTile(screen), 3, 4)

        screen.slide(Keys.LEFT)
        // A spider moves one cell and leaves a web where it was.
        assertEquals(4, spider.tx)
        assertInstanceOf(SpiderWebTile::class.java, screen.board.trapAt(5, 1))
        // A web stops the slide and holds the tile; it is used up.
        assertEquals(2, goblin.tx)
        assertTrue(goblin.status.webbed)
        assertNull(screen.board.trapAt(2, 2))
        // Lava stops the slide and burns the tile away.
        assertNull(screen.board.tileAt(3, 4))
        // The burnt goblin is off the board but keeps its state: hitLava set and hp at or below 0.
        assertTrue(burnt.hitLava && burnt.hp <= 0)
    }

    @Test
    fun webbedShockedAndFrozenTilesSlideByTheirOwnRules() {
        val screen = quietRun()
        // Row 3 is the player's row, so the frozen goblin put there slides straight into it.
        screen.movePlayer(0, 3)
        val webbed = screen.put(GoblinTile(screen), 5, 0).apply { status.applyWebbed() }
        val shocked = screen.put(GoblinTile(screen), 5, 1).apply { status.applyShocked() }
        val frozenSpider = screen.put(SpiderTile(screen), 5, 2).apply { status.applyFrozen() }
        screen.put(GoblinTile(screen), 5, 3).apply { status.applyFrozen() }

        screen.slide(Keys.LEFT)
        // The web holds for one slide and is gone.
        assertEquals(5, webbed.tx)
        assertFalse(webbed.status.webbed)
        // A shocked tile does not move; the second slide below shows it still does not.
        assertEquals(5, shocked.tx)
        // Frozen tiles slide past their move limit and hit nothing.
        assertEquals(0, frozenSpider.tx)
        // 15 is the player's starting hp: the frozen goblin ran into it without dealing damage.
        assertEquals(15, screen.player.hp)

        screen.slide(Keys.LEFT)
        // Free of its web, the goblin now slides all the way to the edge.
        assertEquals(0, webbed.tx)
        assertEquals(5, shocked.tx)
    }
}
