/*
 * Drives a headless game from launch through the menus, a death, and floor changes to the win.
 * Tests set fields on gameState, settings or the screen directly to reach a situation quickly.
 * They then use Headless to press keys, click buttons, advance time and read on-screen texts.
 * nextScreen returns the screen that a transition leads to.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.Input.Keys
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.screens.SplashScreen
import com.lanrafen.rogueslide.screens.TitleScreen
import com.lanrafen.rogueslide.screens.WinScreen
import com.lanrafen.rogueslide.tiles.DoorTile
import com.lanrafen.rogueslide.tiles.GoblinTile
import com.lanrafen.rogueslide.tiles.LavaTile
import com.lanrafen.rogueslide.tiles.StairTile
import com.lanrafen.rogueslide.tiles.StoneTile
import com.lanrafen.rogueslide.tiles.player.PlayerTile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class StartAndScreensTest : GameTest() {

    @Test
    fun startShowsTheSplashThenTheTitleMenu() {
        val game = Headless.start()
        assertInstanceOf(SplashScreen::class.java, game.screen)

        // Any key skips the splash.
        Headless.press(Keys.SPACE)
        // Headless.until waits for the splash to give way. Then one more frame runs before the
        // menu's buttons are read.
        Headless.until { game.screen is TitleScreen }
        Headless.frame()
        // A fresh install has neither the daily run nor the arena.
        assertEquals(listOf("Play", "Tutorial", "Options", "Quit"), Headless.buttons())
    }

    @Test
    fun aNewRunStartsInTheForestWithThePlayerAndItsStones() {
        // Floor and hp are changed first, so the asserts below show that newRun resets them to
        // floor 1 and a 15-hp player.
        gameState.floor = 3
        gameState.player.hp = 1
        val screen = newRun()

        assertEquals(Area.FOREST, gameState.area)
        assertEquals(1, gameState.floor)
        val tiles = screen.tiles
        assertEquals(15, tiles.filterIsInstance<PlayerTile>().single().hp)
        // The board holds the player and 2 or 3 stones; every tile but the player is a stone.
        assertTrue(tiles.count { it is StoneTile } in 2..3)
        assertEquals(tiles.size - 1, tiles.count { it is StoneTile })
        // The first forest floor unlocks the daily run.
        assertTrue(settings.isDailyChallengeUnlocked)
    }

    @Test
    fun escapePausesTheRunAndOpensTheOptions() {
        val screen = newRun()
        Headless.press(Keys.ESCAPE)
        Headless.frame()
        assertTrue(screen.paused)
        assertTrue("Paused" in Headless.texts())

        Headless.click("Options")
        assertTrue("Window Scale:" in Headless.texts())
        // While the options are open, LEFT does not slide the board, so the turn count stays 0.
        Headless.press(Keys.LEFT)
        Headless.seconds(0.5f)
        assertEquals(0, gameState.turns)

        // Escape closes every menu at once.
        Headless.press(Keys.ESCAPE)
        Headless.seconds(0.5f)
        assertFalse(screen.paused)
        // Once the menus are gone, a slide counts as turn 1.
        screen.slide(Keys.LEFT)
        assertEquals(1, gameState.turns)
    }

    @Test
    fun deathByAnEnemyShowsTheGameOverMenuAndRetryStartsAgain() {
        val screen = quietRun()
        screen.movePlayer(0, 0)
        // Sliding left brings the goblin at (3,0) toward the 1-hp player at (0,0). A second of
        // play then runs before the game-over state is checked.
        screen.player.hp = 1
        screen.put(GoblinTile(screen), 3, 0)
        screen.slide(Keys.LEFT)
        Headless.seconds(1f)

        assertTrue(screen.paused)
        assertTrue(screen.gray)
        val texts = Headless.texts()
        assertTrue("Rest Ye In Peace" in texts)
        // The regex accepts any one-word verb and goblin name. If no text matches, the list of
        // texts is shown.
        assertTrue(texts.any { it.matches(Regex("I was \\w+ by \\w+ the Goblin\\.")) }, texts.toString())
        assertTrue("You reached floor 1 of the Forest." in texts)

        Headless.click("Retry")
        val retry = nextScreen(screen) as PlayScreen
        // The retry is a fresh run, back at 15 hp.
        assertEquals(15, retry.player.hp)
    }

    /** Lays stairs beside the player and takes them. */
    private fun takeStairs(): BaseScreen {
        val screen = Headless.screen as PlayScreen
        screen.clearBoard()
        screen.movePlayer(1, 0)
        // The stairs' name is built from the area, for example forest-stairs in Area.FOREST.
        // Pressing LEFT moves the player at (1,0) onto them at (0,0).
        screen.put(StairTile(screen, "${gameState.area.name.lowercase()}-stairs"), 0, 0)
        Headless.press(Keys.LEFT)
        return nextScreen(screen)
    }

    @Test
    fun theTurnLimitBringsTheTrapdoorAndItsStairsLeadThroughTheAreasToTheWin() {
        val screen = newRun()
        screen.clearBoard()
        // One turn short of the floor's limit, a single slide reaches it and brings exactly one
        // DoorTile. The same slide raises the run total from 99 to 100.
        gameState.turns = SpawnService.data.turnsPerLevel - 1
        gameState.totalTurns = 99
        screen.slide(Keys.UP)
        val door = screen.tiles.filterIsInstance<DoorTile>().single()

        // Broken, the trapdoor opens into the stairs.
        screen.board.needsTile = false
        // The player is at (1,0) and the 1-hp door at (0,0), so the slide left breaks the door and
        // leaves stairs in its place.
        screen.movePlayer(1, 0)
        screen.move(door, 0, 0)
        door.hp = 1
        screen.slide(Keys.LEFT)
        assertInstanceOf(StairTile::class.java, screen.board.tileAt(0, 0))
        Headless.press(Keys.LEFT)
        nextScreen(screen)
        assertEquals(Area.FOREST, gameState.area)
        assertEquals(2, gameState.floor)
        // The turn count is per floor; the run's total goes on.
        assertEquals(0, gameState.turns)
        assertEquals(100, gameState.totalTurns)

        // From an area's last floor, the stairs lead to a DungeonBoard and the floor count
        // restarts at 1.
        gameState.floor = constants.maxFloor
        assertInstanceOf(DungeonBoard::class.java, (takeStairs() as PlayScreen).board)
        assertEquals(1, gameState.floor)
        // The step onto the stairs ends the old board's turn without counting it or dropping a
        // tile from the dungeon's list onto the forest.
        assertEquals(0, gameState.turns)

        gameState.floor = constants.maxFloor
        // Leaving the dungeon's last floor reaches the volcano. The 36 indices cover a 6 by 6
        // board as (i % 6, i / 6), and 2 or 3 of those cells must hold lava traps.
        val volcano = takeStairs() as PlayScreen
        assertEquals(Area.VOLCANO, gameState.area)
        assertTrue(volcano.board.run { (0 until 36).count { trapAt(it % 6, it / 6) is LavaTile } } in 2..3)
        // Reaching the volcano unlocks the endless arena.
        assertTrue(settings.isEndlessModeUnlocked)

        // Stairs from the volcano's last floor end the run on the WinScreen, whose text is checked
        // after a second.
        gameState.floor = constants.maxFloor
        takeStairs()
        assertInstanceOf(WinScreen::class.java, game.screen)
        Headless.seconds(1f)
        assertTrue("Victory!" in Headless.texts())
    }
}
