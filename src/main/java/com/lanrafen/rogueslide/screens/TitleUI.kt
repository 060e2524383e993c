package com.lanrafen.rogueslide.screens

import com.badlogic.gdx.Input
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.lanrafen.rogueslide.RogueSlide.Companion.gameState
import com.lanrafen.rogueslide.RogueSlide.Companion.music
import com.lanrafen.rogueslide.RogueSlide.Companion.settings
import com.lanrafen.rogueslide.TutorialNotification
import com.lanrafen.rogueslide.TutorialState
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.getDailySeed

/**
 * The title menu sits on the inner 5x5 of the title board; options, the save data confirm and the
 * character select are laid over it, and the menu is hidden while one is up so clicks cannot reach
 * its buttons through them.
 */
class TitleUI(private val screen: TitleScreen) : BaseUI(screen) {
    private val mainMenu = Table()
    private val menuStack = Stack()
    private val settingsMenu: SettingsMenu
    private val clearDataConfirm: ConfirmMenu
    val characterSelect = CharacterSelectMenu()
    private val notification = TutorialNotification()

    /**
     * True while any of the three overlays is showing, the character select included, since each
     * of them hides the menu.
     */
    override fun checkIsPaused(): Boolean {
        return settingsMenu.isVisible || clearDataConfirm.isVisible || characterSelect.isVisible
    }

    /**
     * Buttons go one per row in the order they are added, so the order of calls in initMainMenu is
     * the menu from top to bottom. The tick plays before onClick, so it sounds even when the click
     * leaves the screen.
     */
    private fun addMenuButton(text: String, styleName: String = "btn-default", onClick: () -> Unit) {
        val btn = TextButton(text, skin, styleName)
        btn.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                playTick()
                onClick()
            }
        })
        mainMenu.add(btn)
            .minWidth(constants.settingsBtnMinWidth)
            .padBottom(constants.settingsLabelPad)
        mainMenu.row()
    }

    private fun initMainMenu() {
        addMenuButton("Play", "btn-primary") {
            chooseCharacter {
                // Until the tutorial has been played through, a new run is the tutorial.
                if (settings.needsTutorial) {
                    startTutorial()
                } else {
                    screen.goToScreen(PlayScreen(screen.game, true))
                    music.startSong("forest.mp3")
                }
            }
        }

        addMenuButton("Tutorial") { startTutorial() }

        if (settings.isDailyChallengeUnlocked) {
            addMenuButton("Daily Run") {
                val seed = getDailySeed()
                // Once every unlocked character has tried today's seed there is nothing left to
                // pick; a single closed character is left to the character select, which marks it.
                if (settings.isDailyClosed(seed)) {
                    notification.notify(
                        "You've attempted today's daily run with every character.",
                        "Come back tomorrow for a new one!")
                } else {
                    // Set before the select opens: its daily branch reads it to close the
                    // characters already tried today.
                    gameState.isDailyRun = true
                    chooseCharacter { startDailyRun(seed) }
                }
            }
        }

        if (settings.isEndlessModeUnlocked) {
            addMenuButton("Endless Arena") {
                gameState.resetEndless()
                screen.goToScreen(PlayScreen(screen.game, false))
                music.startSong("arena.mp3")
            }
        }

        addMenuButton("Options") {
            mainMenu.isVisible = false
            settingsMenu.isVisible = true
        }

        addMenuButton("Quit") { screen.goToScreen(null) }

        mainMenu.setBounds(constants.titleBoardTileOriginX, constants.titleBoardTileOriginY,
            constants.menuBoardWidth, constants.menuBoardHeight)
        bg.addActor(mainMenu)
    }

    private fun initSettingsMenu() {
        // Shown at full opacity at once, as in the pause menu's options.
        settingsMenu.addAction(Actions.alpha(1f))

        val clearDataBtn = TextButton("Clear Save Data", skin, "btn-default")
        clearDataBtn.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                // Acts only while the options are up, so a change on this button at any other time
                // does nothing.
                if (settingsMenu.isVisible) {
                    playTick()
                    settingsMenu.isVisible = false
                    clearDataConfirm.isVisible = true
                }
            }
        })
        settingsMenu.add(clearDataBtn)
            .minWidth(constants.settingsBtnMinWidth)
            .padBottom(constants.settingsLinePad)
        settingsMenu.row()

        val backBtn = TextButton("Go Back", skin, "btn-primary")
        backBtn.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                if (settingsMenu.isVisible) closeSettings()
            }
        })
        settingsMenu.add(backBtn)
            .minWidth(constants.settingsBtnMinWidth)
            .padBottom(constants.settingsBackBtnPad)

        // The options are settingsWidth wide and the full view height. They are laid out once
        // here, so the buttons have their places before the options are first shown.
        settingsMenu.setSize(constants.settingsWidth, constants.viewHeight)
        settingsMenu.layout()
        menuStack.add(settingsMenu)
    }

    /**
     * Both ways out of the options, Go Back and Escape, come through here, so the settings are
     * saved each time the options close.
     */
    private fun closeSettings() {
        playTick()
        settingsMenu.isVisible = false
        mainMenu.isVisible = true
        settings.save()
    }

    /**
     * Opens the character select; picking a character runs onSelect, backing out brings the title
     * menu back.
     */
    private fun chooseCharacter(onSelect: () -> Unit) {
        mainMenu.isVisible = false
        characterSelect.show(onSelect) {
            // A daily pick that is backed out of is no daily run.
            gameState.isDailyRun = false
            mainMenu.isVisible = true
        }
    }

    private fun startTutorial() {
        screen.goToScreen(PlayScreen(screen.game, true, TutorialState.MOVE))
        music.startSong("forest.mp3")
    }

    /**
     * The run is reset here rather than by PlayScreen, whose reset would clear isDailyRun. The
     * attempt is recorded at the start, so leaving the run early still uses it up (the pause menu
     * warns of this).
     */
    private fun startDailyRun(seed: Long) {
        gameState.reset()
        gameState.isDailyRun = true
        settings.setDailySeed(settings.selectedCharacter, seed)
        // Saved at once, so the used attempt stands even if the game is closed during the run.
        settings.save()
        screen.dailySeed = seed
        screen.goToScreen(PlayScreen(screen.game))
        music.startSong("forest.mp3")
    }

    /**
     * Escape first closes the confirm back to the options, then closes the options back to the
     * menu. Any other key, or Escape with neither of them up, goes to BaseUI.
     */
    override fun keyDown(keyCode: Int): Boolean {
        // Escape steps back one menu; the character select handles its own Escape.
        if (keyCode == Input.Keys.ESCAPE) {
            if (clearDataConfirm.isVisible) {
                playTick()
                clearDataConfirm.isVisible = false
                settingsMenu.isVisible = true
                return true
            } else if (settingsMenu.isVisible) {
                closeSettings()
                return true
            }
        }
        return super.keyDown(keyCode)
    }

    init {
        settingsMenu = SettingsMenu()
        initSettingsMenu()
        // By now settingsMenu has been built and placed in menuStack, and the confirm is given
        // both.
        clearDataConfirm = ConfirmMenu(menuStack, settingsMenu, "Clear Save Data",
            "Are you sure you want to clear your save data? Your characters, experience and " +
                "unlocked modes will be lost, and the tutorial will start again.") {
            settings.clearSaveData()
            // A fresh title rebuilds the menu and the character select from the cleared data.
            screen.goToScreen(TitleScreen(screen.game))
        }
        // The stack takes all the free space of the foreground table.
        fgTable.add(menuStack).expand()

        initMainMenu()

        // The select's close cross is placed from the view's top-right corner, so it covers the
        // whole view from the origin.
        characterSelect.setSize(constants.viewWidth, constants.viewHeight)
        characterSelect.setPosition(0f, 0f)
        // Added to fg, which lies above bg, where the main menu sits.
        fg.addActor(characterSelect)

        // Added last, so it draws above the character select.
        fg.addActor(notification)
    }
}
