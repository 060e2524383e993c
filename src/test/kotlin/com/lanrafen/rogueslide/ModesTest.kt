/*
 * Tests of the tutorial, the daily run and the endless arena, each driven the way a player would
 * through the headless game GameTest sets up. A test loads a screen, presses keys or clicks
 * buttons, then runs frames until the board settles or the screen changes, and finally checks the
 * board, the game state and the settings. Settings changed early in a test are still in place for
 * the later title screens of that same test, because the reset runs only before each test.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.Input.Keys
import com.lanrafen.rogueslide.screens.CharacterSelectMenu
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.screens.TitleScreen
import com.lanrafen.rogueslide.tiles.DoorTile
import com.lanrafen.rogueslide.tiles.EnemyTile
import com.lanrafen.rogueslide.tiles.GoblinTile
import com.lanrafen.rogueslide.tiles.HealthPotion
import com.lanrafen.rogueslide.tiles.StairTile
import com.lanrafen.rogueslide.tiles.StoneTile
import com.lanrafen.rogueslide.tiles.player.AthleteTile
import com.lanrafen.rogueslide.tiles.player.PlayerClass
import com.lanrafen.rogueslide.tiles.player.TravelerTile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class ModesTest : GameTest() {

    private fun title() = load(TitleScreen(game))

    /**
     * An actor only counts when it and every one of its parents is visible, so a select menu that
     * is built but hidden reads as false.
     */
    private fun selectShown() = Headless.shown().any { it is CharacterSelectMenu }

    @Test
    fun theTutorialsStepsAdvanceAsEachIsDone() {
        val screen = load(PlayScreen(game, true, TutorialState.MOVE))
        val board = screen.board as TutorialBoard
        // Four sideways slides (LEFT, RIGHT, LEFT, RIGHT) leave the tutorial on its MOVE step,
        // while the UP slide after them moves it on.
        repeat(4) { screen.slide(if (it % 2 == 0) Keys.LEFT else Keys.RIGHT) }
        assertEquals(TutorialState.MOVE, board.state)

        screen.slide(Keys.UP)
        assertEquals(TutorialState.ATTACK, board.state)
        assertEquals(listOf("GoblinTile"), screen.tiles.filterIsInstance<EnemyTile>().map { it.javaClass.simpleName })

        // With the goblin gone, the next slide moves past the ATTACK step.
        screen.tiles.filterIsInstance<EnemyTile>().forEach { it.removeFromGame() }
        screen.slide(Keys.DOWN)
        assertEquals(TutorialState.ENEMY_ATTACK, board.state)
        assertEquals(10, screen.tiles.count { it is GoblinTile })

        screen.tiles.filterIsInstance<EnemyTile>().forEach { it.removeFromGame() }
        screen.slide(Keys.DOWN)
        assertEquals(TutorialState.POTIONS, board.state)
        assertEquals(5, screen.tiles.count { it is HealthPotion })
        // The tutorial counts no turns.
        assertEquals(0, gameState.turns)
    }

    @Test
    fun theTutorialsTrapdoorStepLeadsIntoTheFirstRun() {
        val screen = load(PlayScreen(game, true, TutorialState.TRAPDOOR))
        // Loading at the TRAPDOOR step puts the turn count 25 short of a floor's limit. Setting it
        // to one short makes the next slide the one that brings in a door.
        assertEquals(SpawnService.data.turnsPerLevel - 25, gameState.turns)
        gameState.turns = SpawnService.data.turnsPerLevel - 1
        screen.slide(Keys.LEFT)
        assertEquals(1, screen.tiles.count { it is DoorTile })

        screen.clearBoard()
        // The player stands at (1, 0) right of the stairs at (0, 0), so the LEFT press below walks
        // onto them.
        screen.movePlayer(1, 0)
        screen.put(StairTile(screen, "forest-stairs"), 0, 0)
        Headless.press(Keys.LEFT)
        val run = nextScreen(screen) as PlayScreen
        assertFalse(settings.needsTutorial)
        assertFalse(run.isTutorial)
        assertEquals(0, gameState.turns)
    }

    @Test
    fun theDailyRunIsOneAttemptACharacterADay() {
        settings.isDailyChallengeUnlocked = true
        val screen = title()
        Headless.click("Daily Run")
        Headless.press(Keys.ENTER)
        val run = nextScreen(screen) as PlayScreen
        assertTrue(gameState.isDailyRun)
        assertInstanceOf(TravelerTile::class.java, run.player)
        // The Traveler's daily try is closed as soon as its run starts, not when the run ends.
        assertTrue(settings.isDailyClosedForCharacter(PlayerClass.TRAVELER, getDailySeed()))
        // No retries in a daily run.
        Headless.press(Keys.ESCAPE)
        // The frame lets the screen answer the Escape press before its buttons are read.
        Headless.frame()
        assertFalse("Retry" in Headless.buttons())

        // Every unlocked character has had its try: the select does not open.
        gameState.reset()
        title()
        Headless.click("Daily Run")
        assertFalse(selectShown())

        // The Traveler's day is over; the Athlete still has its try.
        settings.setIsUnlocked(PlayerClass.ATHLETE)
        val again = title()
        Headless.click("Daily Run")
        Headless.press(Keys.ENTER)
        // Enter on a character whose day is closed starts nothing: a second later the title is
        // still the screen and the select is still shown.
        Headless.seconds(1f)
        assertTrue(game.screen === again && selectShown())
        // One RIGHT moves the select from the Traveler to the Athlete.
        Headless.press(Keys.RIGHT)
        Headless.press(Keys.ENTER)
        assertInstanceOf(AthleteTile::class.java, (nextScreen(again) as PlayScreen).player)
        assertTrue(settings.isDailyClosed(getDailySeed()))
    }

    @Test
    fun everyAttemptAtTheDailyRunStartsFromTheSameBoard() {
        settings.isDailyChallengeUnlocked = true
        settings.unlockAllCharacters()
        // Pressing RIGHT [character] times picks that character, and the stones' board positions
        // are returned.
        fun stones(character: Int): List<Pair<Int, Int>> {
            val screen = title()
            Headless.click("Daily Run")
            repeat(character) { Headless.press(Keys.RIGHT) }
            Headless.press(Keys.ENTER)
            val run = nextScreen(screen) as PlayScreen
            return run.tiles.filterIsInstance<StoneTile>().map { it.tx to it.ty }
        }
        // Two characters with their own tries get the same stone layout.
        assertEquals(stones(0), stones(1))
    }

    @Test
    fun theEndlessArenaHasNoDoorAndHardensWithTurns() {
        settings.isEndlessModeUnlocked = true
        val screen = title()
        Headless.click("Endless Arena")
        val run = nextScreen(screen) as PlayScreen
        assertInstanceOf(EndlessBoard::class.java, run.board)
        assertEquals(10, run.player.hp)

        // Turns are set by hand before each slide. At 199 the difficulty label reads Medium after
        // the slide, and at 999 there is still no door.
        gameState.turns = 199
        run.slide(Keys.LEFT)
        assertTrue("Difficulty: Medium" in Headless.texts())
        gameState.turns = 999
        run.slide(Keys.LEFT)
        assertFalse(run.board.needsDoor || run.tiles.any { it is DoorTile })
    }
}
