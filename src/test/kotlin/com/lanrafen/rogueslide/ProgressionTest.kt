/*
 * Tests of experience and level-ups, the character unlocks a run's experience pays for, the
 * options saved to disk, the music fades, and clearing the save data. Each test starts from the
 * fresh install GameTest resets to. Runs are ended with non-tile damage and a few seconds of
 * frames, so the end screen's work on the settings is done before the asserts.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.Audio
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys
import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.scenes.scene2d.ui.Slider
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.screens.TitleScreen
import com.lanrafen.rogueslide.tiles.GoblinTile
import com.lanrafen.rogueslide.tiles.player.PlayerClass.ATHLETE
import com.lanrafen.rogueslide.tiles.player.PlayerClass.RANGER
import com.lanrafen.rogueslide.tiles.player.PlayerClass.SCHOLAR
import com.lanrafen.rogueslide.tiles.player.PlayerClass.TRAVELER
import com.lanrafen.rogueslide.tiles.player.PlayerClass.ZOMBO
import com.lanrafen.rogueslide.tiles.player.ScholarTile
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.mockito.Mockito

class ProgressionTest : GameTest() {

    @Test
    fun aLevelUpKeepsTheSurplusExpAndRaisesTheRequirement() {
        val player = newRun().player
        // 98 + 5 = 103 against the 100 needed gives level 2 with 3 left over and 200 needed next.
        // totalExp counts only the 5 gained, since exp was set directly.
        gameState.player.exp = 98
        player.gainExp(5)
        assertEquals(2, gameState.player.level)
        assertEquals(3, gameState.player.exp)
        assertEquals(200, gameState.player.reqExp)
        assertEquals(5, gameState.player.totalExp)

        // 3 + 197 = 200 meets the 200 exactly, so the level is 3 with nothing left over.
        player.gainExp(197)
        assertEquals(3, gameState.player.level)
        assertEquals(0, gameState.player.exp)
        assertEquals(300, gameState.player.reqExp)
    }

    @Test
    fun zomboCollectsNoExpAndTheScholarGainsDamageEveryOtherLevel() {
        settings.selectedCharacter = ZOMBO
        // A quiet run keeps new tiles from dropping in while the kill plays out.
        val zombo = quietRun()
        zombo.player.onKill(GoblinTile(zombo))
        Headless.seconds(1.5f)
        assertEquals(1, gameState.player.kills)
        assertEquals(0, gameState.player.totalExp)

        settings.selectedCharacter = SCHOLAR
        val scholar = newRun().player
        // The first level-up gives the Scholar no attack bonus and the second gives 1.
        scholar.levelUp(true)
        assertEquals(0, gameState.player.attackBonus)
        scholar.levelUp(true)
        assertEquals(1, gameState.player.attackBonus)
    }

    @Test
    fun aRunsExpIsCarvedIntoTheNextCharacterUnlocks() {
        // The 450 already saved plus the run's 1100 makes the 1550 checked below.
        settings.totalExp = 450f
        settings.needsTutorial = false
        val screen = newRun()
        gameState.player.totalExp = 1100
        // 15 damage ends the fresh run. Three seconds let the end screen show its text and add the
        // run's experience to the settings.
        screen.player.takeNonTileDamage(15)
        Headless.seconds(3f)
        assertTrue("I ran out of HP." in Headless.texts())

        // 1550 passes the Athlete's 500 and the Scholar's 500 + 1000, not the Ranger's.
        assertEquals(1550f, settings.totalExp)
        assertTrue(settings.getIsUnlocked(ATHLETE) && settings.getIsUnlocked(SCHOLAR))
        assertFalse(settings.getIsUnlocked(RANGER))
        assertEquals(RANGER, settings.nextCharacterUnlock)
        assertEquals(3000f, settings.nextExpUnlock)

        // The character select lets the Scholar be played, not the Ranger.
        Headless.click("Quit to Title")
        val title = nextScreen(screen)
        Headless.click("Play")
        // The character tiles, made when the select was first built, draw from live textures.
        Headless.seconds(0.5f)
        // The mocked GL hands each texture a handle counting up from 1, so a bind to 0 within one
        // frame means a texture that was disposed.
        Mockito.clearInvocations(Gdx.gl)
        Headless.frame()
        Mockito.verify(Gdx.gl, Mockito.never()).glBindTexture(GL20.GL_TEXTURE_2D, 0)
        // Three RIGHT presses reach the Ranger, which is still locked, so Enter leaves the title
        // as the screen. One LEFT then goes back to the Scholar.
        repeat(3) { Headless.press(Keys.RIGHT) }
        Headless.press(Keys.ENTER)
        Headless.seconds(1f)
        assertInstanceOf(TitleScreen::class.java, game.screen)
        Headless.press(Keys.LEFT)
        Headless.press(Keys.ENTER)
        assertInstanceOf(ScholarTile::class.java, (nextScreen(title) as PlayScreen).player)
    }

    @Test
    fun theLastUnlockEndsTheExpBar() {
        // 4900 + 500 = 5400 passes the 5000 set for Zombo, the unlock after the others. The bar
        // then reads MAX.
        listOf(ATHLETE, SCHOLAR, RANGER).forEach { settings.setIsUnlocked(it) }
        settings.nextCharacterUnlock = ZOMBO
        settings.prevExpUnlock = 3000f
        settings.nextExpUnlock = 5000f
        settings.totalExp = 4900f
        val screen = newRun()
        gameState.player.totalExp = 500
        screen.player.takeNonTileDamage(15)
        Headless.seconds(3f)

        assertTrue(settings.getIsUnlocked(ZOMBO))
        assertTrue(settings.isTotalExpAtMax)
        assertTrue("Exp: MAX" in Headless.texts())
    }

    @Test
    fun optionsAreSavedToDisk() {
        load(TitleScreen(game))
        Headless.click("Options")
        // The slider runs in hundredths of the volume: 35 becomes 0.35.
        Headless.shown().filterIsInstance<Slider>().first().value = 35f
        Headless.click("Go Back")

        // Dropping the cached preferences makes the assert read what the Go Back click wrote to
        // disk.
        Headless.reloadSettings()
        assertEquals(0.35f, settings.musicVolume)
    }

    @Test
    fun songsFadeToTheOptionsVolumeAndEveryOldSongIsDisposed() {
        val audio = Gdx.audio
        val songs = mutableListOf<Music>()
        // Only newMusic is intercepted, to record each song made; every other Audio call goes on
        // to the real object, which the finally block puts back.
        Gdx.audio = Mockito.mock(Audio::class.java) { call ->
            if (call.method.name == "newMusic") Mockito.mock(Music::class.java).also { songs += it }
            else call.method.invoke(audio, *call.arguments)
        }
        try {
            load(TitleScreen(game, true))
            Headless.click("Options")
            // 50 on the slider is 0.5, and scaled by 0.4 the fades should end on 0.2.
            Headless.shown().filterIsInstance<Slider>().first().value = 50f
            Headless.click("Go Back")
            // Two more songs while the title song still fades.
            RogueSlide.music.startSong("forest.mp3")
            Headless.frame()
            RogueSlide.music.startSong("arena.mp3")
            Headless.seconds(1.5f)

            assertEquals(3, songs.size)
            // The title song and the forest song, both replaced mid-fade, are each stopped and
            // disposed.
            songs.dropLast(1).forEach { Mockito.verify(it).stop(); Mockito.verify(it).dispose() }
            // The options volume is scaled by 0.4 when set, and the fade ends on it.
            val lastVolume = Mockito.mockingDetails(songs.last()).invocations
                .last { it.method.name == "setVolume" }.getArgument<Float>(0)
            assertEquals(0.2f, lastVolume)
        } finally {
            Gdx.audio = audio
        }
    }

    @Test
    fun clearingTheSaveDataStartsOverButKeepsTheOptions() {
        settings.unlockAllCharacters()
        settings.selectedCharacter = RANGER
        settings.needsTutorial = false
        settings.isDailyChallengeUnlocked = true
        settings.isEndlessModeUnlocked = true
        settings.setDailySeed(RANGER, getDailySeed())
        // The sfx volume is an option, so it must outlive the clear while the unlocks and the
        // daily try do not.
        settings.sfxVolume = 0.5f
        val screen = load(TitleScreen(game))

        Headless.click("Options")
        Headless.click("Clear Save Data")
        Headless.click("Yes, I'm sure")
        nextScreen(screen)
        // With the daily run and the arena locked again, the title offers only its four first
        // buttons.
        assertEquals(listOf("Play", "Tutorial", "Options", "Quit"), Headless.buttons())

        Headless.reloadSettings()
        assertTrue(settings.needsTutorial)
        assertEquals(TRAVELER, settings.selectedCharacter)
        assertFalse(settings.getIsUnlocked(ZOMBO))
        assertEquals(0f, settings.totalExp)
        assertFalse(settings.isDailyClosedForCharacter(RANGER, getDailySeed()))
        assertEquals(0.5f, settings.sfxVolume)
    }
}
