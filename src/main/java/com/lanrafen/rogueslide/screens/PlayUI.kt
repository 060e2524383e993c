/*
 * Builds the in-game overlay for a play screen: the pause menu, the options menu, three confirm
 * dialogs, the new-floor banner, the game-over tombstone modal, tutorial notifications, the
 * level-up banner, a close button and tile tooltips. The full-screen menus share one Stack. Moving
 * between menus is done by flipping isVisible on siblings, so checkIsPaused can report a pause
 * whenever any of them shows. fadeInMenu and fadeOutMenu animate a menu together with the close
 * button. Input comes through the touchDown and keyDown overrides, plus a separate long-press
 * gesture processor, and each of them either shows the tile tooltip or passes the event on.
 */
package com.lanrafen.rogueslide.screens

import com.badlogic.gdx.Input
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.input.GestureDetector
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.Vector3
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.lanrafen.rogueslide.Area
import com.lanrafen.rogueslide.Board
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.TutorialNotification
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.tiles.LevelUpBanner
import com.lanrafen.rogueslide.tiles.MenuTileDrawable
import com.lanrafen.rogueslide.tiles.TileType

class PlayUI(val screen: PlayScreen, private val board: Board) : BaseUI(screen) {
    /**
     * Read once at construction and lowercased. It picks the pause button style "<area>-btn-cog"
     * and gives the banner title, capitalized, so a later change of area is not reflected here.
     */
    private val areaName: String = RogueSlide.gameState.area.name.lowercase()
    private val pauseBtn: Button
    private val pauseMenu: Table
    private val settingsMenu: SettingsMenu
    private val settingsBackBtn: TextButton
    private val menuStack: Stack
    private val retryConfirm: ConfirmMenu
    private val abandonConfirm: ConfirmMenu
    private val exitConfirm: ConfirmMenu
    private val newFloorBanner: NewFloorBanner
    private val gameOverMenu: GameOverMenu
    internal val levelUpBanner: LevelUpBanner
    private val tutorialNotification: TutorialNotification
    /**
     * Nothing in this class attaches it to input, so long presses only reach it if the owner
     * routes events to it.
     */
    val gestureProcessor: InputProcessor
    /**
     * Every fadeInMenu and fadeOutMenu call fades it in or out, and a press on it runs
     * togglePauseMenu.
     */
    private val closeSettingsBtn: ImageButton

    /**
     * Only the stacked menus count here. The floor banner, tutorial notification and level-up
     * banner never pause. Because fadeOutMenu hides its menu only after a 0.25 s fade, this stays
     * true for that whole fade.
     */
    override fun checkIsPaused(): Boolean {
        return pauseMenu.isVisible || settingsMenu.isVisible || gameOverMenu.isVisible
                || retryConfirm.isVisible || abandonConfirm.isVisible || exitConfirm.isVisible
    }

    fun notify(vararg messages: String) {
        tutorialNotification.notify(*messages)
    }

    /**
     * Builds a single column: the title, then Retry for non-daily runs only, Options, Return to
     * Title, Quit to Desktop, and Resume pinned to the bottom. The first four buttons swap to
     * their target menu instantly by visibility, with no fade. Only Resume fades the menu out.
     */
    private fun initPauseMenu() {
        pauseMenu.background = TextureRegionDrawable(TextureRegion(filterImg))
        val title = Label("Paused", skin, "menuTitle")
        pauseMenu.add(title)
            .padTop(constants.settingsLinePad)
            .padBottom(constants.settingsLinePad * 2f).top()
        pauseMenu.row()

        if (!RogueSlide.gameState.isDailyRun) {
            val retryBtn = TextButton("Retry", skin, "btn-default")
            retryBtn.addListener(object : ChangeListener() {
                override fun changed(event: ChangeEvent?, actor: Actor?) {
                    playTick()
                    // Hiding the pause menu first means only one stacked menu is visible at a
                    // time, so checkIsPaused stays true through the swap.
                    pauseMenu.isVisible = false
                    retryConfirm.isVisible = true
                }
            })
            pauseMenu.add(retryBtn)
                .minWidth(constants.settingsBtnMinWidth)
                .padBottom(constants.settingsLinePad)
            pauseMenu.row()
        }

        val optionsBtn = TextButton("Options", skin, "btn-default")
        optionsBtn.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                playTick()
                pauseMenu.isVisible = false
                settingsMenu.isVisible = true
            }
        })
        pauseMenu.add(optionsBtn)
            .minWidth(constants.settingsBtnMinWidth)
            .padBottom(constants.settingsLinePad)
        pauseMenu.row()

        val quitBtn = TextButton("Return to Title", skin, "btn-default")
        quitBtn.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                playTick()
                pauseMenu.isVisible = false
                abandonConfirm.isVisible = true
            }
        })
        pauseMenu.add(quitBtn)
            .minWidth(constants.settingsBtnMinWidth)
            .padBottom(constants.settingsLinePad)
        pauseMenu.row()

        val exitBtn = TextButton("Quit to Desktop", skin, "btn-default")
        exitBtn.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                playTick()
                pauseMenu.isVisible = false
                exitConfirm.isVisible = true
            }
        })
        pauseMenu.add(exitBtn)
            .minWidth(constants.settingsBtnMinWidth)
            .padBottom(constants.settingsLinePad * 2f)
        pauseMenu.row()

        val resumeBtn = TextButton("Resume", skin, "btn-primary")
        resumeBtn.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                playTick()
                fadeOutMenu(pauseMenu)
                pauseBtn.isDisabled = false
            }
        })
        // expandY lets this cell take all the leftover height of the settingsHeight-tall table,
        // and bottom() then places Resume at its lower edge.
        pauseMenu.add(resumeBtn)
            .minWidth(constants.settingsBtnMinWidth)
            .expandY()
            .padBottom(constants.settingsBackBtnPad).bottom()

        // The menu starts fully transparent and hidden, so the first fadeInMenu visibly fades it
        // in from alpha 0.
        pauseMenu.addAction(Actions.alpha(0f))
        pauseMenu.isVisible = false
        // The size has to be set before layout() so the expandY cell has a known height to fill.
        pauseMenu.setSize(constants.settingsWidth, constants.settingsHeight)
        pauseMenu.layout()
        menuStack.add(pauseMenu)
    }

    private fun initSettingsMenu() {
        // The options menu is only shown and hidden by plain visibility, never faded, so it must
        // stay fully opaque.
        settingsMenu.addAction(Actions.alpha(1f))
        settingsBackBtn.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                // The visibility check keeps a stray change event from reopening the pause menu
                // while options are closed. Settings are saved when leaving through this button.
                if (settingsMenu.isVisible) {
                    playTick()
                    settingsMenu.isVisible = false
                    pauseMenu.isVisible = true
                    RogueSlide.settings.save()
                }
            }
        })
        settingsMenu.add(settingsBackBtn)
            .minWidth(constants.settingsBtnMinWidth)
            .padBottom(constants.settingsBackBtnPad)

        // This menu uses the full view height, while the pause menu uses settingsHeight.
        settingsMenu.setSize(constants.settingsWidth, constants.viewHeight)
        settingsMenu.layout()
        menuStack.add(settingsMenu)
    }

    /**
     * A full-view title card added to menuStack. In a normal run it starts transparent, jumps up
     * half the view height, and falls back over 0.5 s with swingOut while fading in over the first
     * 0.25 s. It then holds for 1 s and falls a further half height while fading out, and finally
     * hides. That is about 2 s in all, ending half a view below where it started.
     */
    private inner class NewFloorBanner : Table() {
        init {
            val style = RogueSlide.fonts.bannerStyle()
            // Outside the endless arena the title is the capitalized area name, two spaces, and
            // the floor number, so floor 3 shows as "<Area>  3".
            val titleText =
                if (RogueSlide.gameState.area == Area.ENDLESS)
                    "Endless Arena"
                else
                    areaName.capitalize() + "  " + RogueSlide.gameState.floor
            val title = Label(titleText, style)
            title.setAlignment(Align.center)
            add(title).center()

            setSize(constants.viewWidth, constants.viewHeight)
            setPosition(0f, 0f)
            layout()
            menuStack.add(this)

            // In the tutorial the banner is hidden at once, but it stays a child of menuStack.
            if(screen.isTutorial){
                addAction(Actions.hide())
            } else {
                val offset = constants.viewHeight / 2f
                val fallDur = 0.5f
                addAction(
                    Actions.sequence(
                        Actions.fadeOut(0f), Actions.moveBy(0f, offset),
                        Actions.parallel(
                            Actions.moveBy(0f, -offset, fallDur, Interpolation.swingOut),
                            Actions.fadeIn(fallDur / 2f)
                        ),
                        Actions.delay(1f),
                        Actions.parallel(
                            Actions.moveBy(0f, -offset, fallDur, Interpolation.slowFast),
                            Actions.fadeOut(fallDur / 2f)
                        ),
                        Actions.hide()
                    )
                )
            }

        }
    }

    /**
     * The tombstone modal. Its layout is built once, and it is left transparent and hidden.
     * gameOver fills it through setCauseOfDeath and setStats just before dropping it in, then
     * calls increaseTotalExp once it has landed.
     */
    internal inner class GameOverMenu : Table() {
        private val modalTable: Table = Table()
        private val causeOfDeathTable = Table()
        /**
         * Uses its own skin loaded from the asset manager, not the skin inherited from BaseUI.
         */
        private val uiSkin: Skin =
            RogueSlide.assets.get("skins/Rogueslide.json", Skin::class.java)
        val turnsLabel: Label = Label("", uiSkin, "black-40")
        val floorLabel: Label = Label("", uiSkin, "black-40")
        val killsLabel: Label = Label("", uiSkin, "black-40")
        /**
         * Assigned first in init, because the modal layout below adds its table.
         */
        val expProgressWidget: ExpProgressWidget

        /**
         * Each divider spans the modal width minus the outer padding on both sides.
         */
        private fun addDivider() {
            val divider = Image(uiSkin.getRegion("stoneModalDivider"))
            modalTable.add(divider).width(constants.settingsWidth - constants.settingsOuterPad * 2f)
                .expandX()
                .padBottom(constants.settingsLabelPad)
            modalTable.row()
        }

        /**
         * The table is cleared first, so repeated calls replace the old content instead of
         * stacking rows. With no tileName only the text is shown. A PLAYER tile plays its "Dead"
         * animation and any other type plays "idle". The label width always reserves room for the
         * tile cell and its 40 px right pad.
         */
        fun setCauseOfDeath(
            description: String,
            tileName: String? = null,
            tileType: TileType = TileType.ENEMY,
            adjustedScale: Float = 1f
        ) {
            causeOfDeathTable.clear()
            if (tileName != null) {
                val menuTile = Image()
                val animName = if (tileType == TileType.PLAYER) "Dead" else "idle"
                val menuTileDrawable =
                    MenuTileDrawable(tileName, tileType, adjustedScale, animName)
                menuTile.drawable = menuTileDrawable
                causeOfDeathTable.add(menuTile).height(constants.tileHeight)
                    .width(constants.tileWidth)
                    .padLeft(constants.settingsOuterPad).padRight(40f).left()
            }
            val descriptionLabel = Label(description, uiSkin, "black-40")
            descriptionLabel.setWrap(true)
            causeOfDeathTable.add(descriptionLabel)
                .padRight(constants.settingsOuterPad)
                .width(constants.settingsWidth - constants.settingsOuterPad * 2 - constants.tileWidth - 40f)
                .left()
        }

        /**
         * Reads the global game state at call time, so it must run after the run's final numbers
         * are in. totalTurns 1 gives "1 turn" and 0 gives "0 turns". With 1 kill at level 3 and
         * exp collection on, the line reads "You killed 1 enemy and grew to level 3."
         */
        fun setStats() {
            val gameStats = RogueSlide.gameState
            val playerStats = gameStats.player
            val turnPluralized = if (gameStats.totalTurns == 1) "turn" else "turns"
            turnsLabel.setText("You survived for ${gameStats.totalTurns} $turnPluralized.")
            // This line is always filled in, but in the endless arena it is never added to the
            // layout (see below).
            floorLabel.setText("You reached floor ${gameStats.floor} of the ${gameStats.area.name.lowercase().capitalize()}.")
            val enemyPluralized = if (playerStats.kills == 1) "enemy" else "enemies"
            val levelTxt = if (playerStats.collectsExp && playerStats.level > 1)
                " and grew to level " + playerStats.level
            else
                ""
            killsLabel.setText("You killed " + playerStats.kills + ' ' + enemyPluralized + levelTxt + '.')
        }

        fun increaseTotalExp() {
            expProgressWidget.startCarving()
        }

        init {
            expProgressWidget = ExpProgressWidget(screen, uiSkin)
            modalTable.setBackground(uiSkin.getDrawable("menuModal-9patch"))
            val titleStyle = Label.LabelStyle(RogueSlide.fonts.header, constants.white)
            val title = Label("Rest Ye In Peace", titleStyle)
            modalTable.add(title).top()
                .padTop(constants.tileHeight / 2f).padBottom(constants.settingsLabelPad * 2f)
            modalTable.row()
            addDivider()

            modalTable.add(causeOfDeathTable).width(constants.settingsWidth)
                .padBottom(constants.settingsLabelPad).top()
            modalTable.row()
            addDivider()

            turnsLabel.setWrap(true)
            modalTable.add(turnsLabel).padLeft(constants.settingsOuterPad)
                .padBottom(constants.settingsLabelPad).left().fillX()
            modalTable.row()

            floorLabel.setWrap(true)
            // The floor row is included or left out only once, by the area at construction time.
            if(RogueSlide.gameState.area !== Area.ENDLESS) {
                modalTable.add(floorLabel).padLeft(constants.settingsOuterPad)
                    .padBottom(constants.settingsLabelPad).left().fillX()
                modalTable.row()
            }

            killsLabel.setWrap(true)
            modalTable.add(killsLabel).padLeft(constants.settingsOuterPad)
                .padBottom(constants.settingsLabelPad).left().fillX()
            modalTable.row()

            addDivider()
            modalTable.add(expProgressWidget.table).padLeft(constants.settingsOuterPad)
                .padRight(constants.settingsOuterPad)
                .padBottom(constants.settingsLabelPad).growX()
            modalTable.row()

            addDivider()

            val btnGroup = HorizontalGroup().space(constants.settingsOuterPad)
                .padBottom(constants.tileHeight / 2)

            val retryBtn = TextButton("Retry", uiSkin, "tombstone-btn-primary")
            retryBtn.addListener(object : ChangeListener() {
                override fun changed(event: ChangeEvent?, actor: Actor?) {
                    playTick()
                    // Endless retries reset the endless state before building the new screen. Both
                    // branches pick the song for the new run.
                    if(RogueSlide.gameState.area == Area.ENDLESS){
                        RogueSlide.gameState.resetEndless()
                        screen.goToScreen(PlayScreen(screen.game, false))
                        RogueSlide.music.startSong("arena.mp3")
                    } else {
                        screen.goToScreen(PlayScreen(screen.game, true))
                        RogueSlide.music.startSong("forest.mp3")
                    }
                }
            })

            val quitBtn = TextButton("Quit to Title", uiSkin, "tombstone-btn-default")
            quitBtn.addListener(object : ChangeListener() {
                override fun changed(event: ChangeEvent?, actor: Actor?) {
                    playTick()
                    RogueSlide.gameState.reset()
                    screen.goToScreen(TitleScreen(screen.game))
                }
            })

            // Quit is added first, so it sits on the left. Retry is left out for daily runs,
            // matching the pause menu.
            btnGroup.addActor(quitBtn)
            if (!RogueSlide.gameState.isDailyRun) {
                btnGroup.addActor(retryBtn)
            }
            modalTable.add(btnGroup)
                .padBottom(constants.tileHeight / 2f)
                .expandY()
            // The modal cell is viewHeight tall, while the menu itself is sized to settingsHeight.
            add(modalTable).width(constants.settingsWidth).height(constants.viewHeight)
            setSize(constants.settingsWidth, constants.settingsHeight)
            layout()
            menuStack.add(this)

            // The modal starts at alpha 0 and hidden. gameOver shows it and sets full alpha.
            addAction(Actions.sequence(Actions.fadeOut(0f), Actions.hide()))
        }
    }

    /**
     * show() runs before the fade, so the menu counts as visible, and the game as paused, from the
     * first frame of the fade. The close button fades slightly faster, over 0.2 s.
     */
    private fun fadeInMenu(menu: Table) {
        val sequence = Actions.sequence(Actions.show(), Actions.fadeIn(0.25f))
        menu.addAction(sequence)
        closeSettingsBtn.addAction(Actions.sequence(Actions.show(), Actions.fadeIn(0.2f)))
    }

    /**
     * hide() waits until after the fade. The menu stays visible for 0.25 s, and its alpha ends at
     * 0, so the next fadeInMenu starts from transparent.
     */
    private fun fadeOutMenu(menu: Table) {
        val sequence = Actions.sequence(Actions.fadeOut(0.25f), Actions.hide())
        menu.addAction(sequence)
        closeSettingsBtn.addAction(Actions.sequence(Actions.fadeOut(0.2f), Actions.hide()))
    }

    /**
     * Does not check whether the pause menu is already showing. It just queues another
     * show-and-fade.
     */
    fun pause() {
        playTick()
        fadeInMenu(pauseMenu)
    }

    /**
     * After filling in the modal, it shows the modal one view height above its place, sets full
     * alpha, and drops it over 0.25 s with slowFast. On landing it plays the sound and dust. It
     * then hops up half a tile and bounces back down over 0.25 s, waits 0.25 s, and starts the exp
     * animation, about 0.75 s after show.
     */
    fun gameOver(
        causeOfDeath: String, tileName: String? = null,
        tileType: TileType = TileType.ENEMY,
        adjustedScale: Float = 1f
    ) {
        gameOverMenu.setCauseOfDeath(causeOfDeath, tileName, tileType, adjustedScale)
        gameOverMenu.setStats()
        val fallTime = 0.25f
        gameOverMenu.addAction(
            Actions.sequence(
                Actions.show(),
                Actions.moveBy(0f, constants.viewHeight),
                Actions.fadeIn(0f),
                Actions.moveBy(0f, -constants.viewHeight, fallTime, Interpolation.slowFast),
                Actions.run{
                    RogueSlide.assets.playSound("tombstone.mp3")
                    // Dust bursts along the board as the tombstone lands
                    val y = constants.tileOriginY
                    // Stepping by the full board width from the left edge to the right edge visits
                    // exactly two x positions, the two board edges. The small puffs at each edge
                    // land a tile width / 1.5 left, at and right of it.
                    for (x in constants.tileOriginX.toInt()..(constants.tileOriginX+constants.boardWidth).toInt()
                        step constants.boardWidth.toInt()) {
                        screen.effects.fadeEffect("dust", x.toFloat(), y, Layer.MODAL_EFFECTS)
                        for (ox in -1..1) {
                            screen.effects.fadeEffect(
                                "small-dust",
                                x + constants.tileWidth / 1.5f * ox,
                                y,
                                Layer.MODAL_EFFECTS
                            )
                        }
                    }
                    // One more small puff at the horizontal centre of the board, between the two
                    // edge bursts.
                    screen.effects.fadeEffect(
                        "small-dust",
                        constants.tileOriginX + constants.boardWidth / 2,
                        y,
                        Layer.MODAL_EFFECTS
                    )
                },
                Actions.moveBy(0f, constants.tileHeight / 2f),
                Actions.moveBy(0f, -constants.tileHeight / 2f, 0.25f, Interpolation.bounceOut),
                Actions.delay(0.25f),
                Actions.run{
                    gameOverMenu.increaseTotalExp()
                }

            )
        )
    }

    /**
     * The screen point is unprojected to world space only for the tooltip hit test.
     * getTileAtScreenPos takes the raw screen coordinates. A click on a visible tooltip is
     * consumed. On desktop, a click on a tile shows its tooltip unless input is disabled or
     * paused. Every other touch hides the tooltip and goes to BaseUI.
     */
    override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
        val pos = screen.camera.unproject(Vector3(screenX.toFloat(), screenY.toFloat(), 0f))
        if (screen.tooltip.isVisible && screen.tooltip.checkClicked(pos.x, pos.y)) {
            return true
        }

        // On mobile the tile tooltip opens through a long press in gestureProcessor, not through a
        // tap.
        if (!constants.isMobile) {
            val tile = board.getTileAtScreenPos(screenX, screenY)
            if (!screen.inputDisabled && !paused && tile != null) {
                screen.tooltip.show(tile)
                return true
            }
        }
        screen.tooltip.hide()
        return super.touchDown(screenX, screenY, pointer, button)
    }

    override fun keyDown(keyCode: Int): Boolean {
        // Escape is handled before anything else and is always consumed, so BaseUI never receives
        // it.
        if (keyCode == Input.Keys.ESCAPE) {
            playTick()
            togglePauseMenu()
            return true
        }
        // Other keys hide the tooltip only while input is enabled, and are then passed to BaseUI.
        if (!screen.inputDisabled) {
            screen.tooltip.hide()
        }
        return super.keyDown(keyCode)
    }

    /**
     * While paused, every sub-menu is hidden instantly and only the pause menu fades. If the pause
     * menu was already hidden, as when closing from options, the fade still runs on the invisible
     * table and leaves its alpha at 0 for the next open.
     */
    fun togglePauseMenu() {
        if (paused) {
            settingsMenu.isVisible = false
            gameOverMenu.isVisible = false
            retryConfirm.isVisible = false
            abandonConfirm.isVisible = false
            exitConfirm.isVisible = false
            fadeOutMenu(pauseMenu)
        } else {
            pause()
        }
    }

    /**
     * The order matters here. menuStack must exist before NewFloorBanner and GameOverMenu, because
     * their init blocks add themselves to it. Children of a Stack draw in the order they are
     * added, so the banner and the game-over modal sit beneath the options and pause menus. The
     * confirm menus are assigned after initPauseMenu, which is allowed because the pause menu's
     * listeners only read them when pressed.
     */
    init {
        pauseBtn = Button(skin, areaName + "-btn-cog")
        pauseMenu = Table()
        settingsMenu = SettingsMenu()
        settingsBackBtn = TextButton("Go Back", skin, "btn-primary")
        menuStack = Stack()
        newFloorBanner = NewFloorBanner()
        gameOverMenu = GameOverMenu()

        initSettingsMenu()
        initPauseMenu()

        // Each dialog receives the shared stack and the pause menu. The trailing lambda holds the
        // action taken on confirming.
        retryConfirm = ConfirmMenu(menuStack, pauseMenu, "Retry",
            "Are you sure you want start a new run? You'll lose your progress from this run.") {
	        playTick()
	        // In the tutorial, retry resets the tutorial in place instead of replacing the screen.
	        // The arena song restarts for the endless arena, the forest song for the rest.
	        if (screen.isTutorial) {
		        screen.resetTutorial()
	        } else if (RogueSlide.gameState.area === Area.ENDLESS){
		        RogueSlide.gameState.resetEndless()
		        screen.goToScreen(PlayScreen(screen.game, false))
	        } else {
		        screen.goToScreen(PlayScreen(screen.game, true))
	        }
	        // The song is chosen after the branch, so it also restarts on the tutorial reset path.
	        RogueSlide.music.startSong(
		        if (RogueSlide.gameState.area === Area.ENDLESS) "arena.mp3" else "forest.mp3")
        }
        // Added to both the abandon and exit messages. For non-daily runs it is empty and the
        // sentence ends straight after "saved" or "run".
        val dailyWarningText = if (RogueSlide.gameState.isDailyRun) ", and you'll forfeit the daily run attempt for this character" else ""
        abandonConfirm = ConfirmMenu(menuStack, pauseMenu, "Return to Title",
            "Are you sure you want to abandon this run? Your progress won't be saved" + dailyWarningText + ".") {
            playTick()
            RogueSlide.gameState.reset()
            screen.goToScreen(TitleScreen(screen.game))
        }
        exitConfirm = ConfirmMenu(menuStack, pauseMenu, "Quit to Desktop",
            "Are you sure you want to exit? You'll lose your progress from this run" + dailyWarningText + ".") {
            playTick()
            screen.goToScreen(null)
        }

        // expand() gives the stack the spare space of the foreground table, so the menus sit
        // centred in it.
        fgTable.add(menuStack).expand()

        tutorialNotification = TutorialNotification()
        fg.addActor(tutorialNotification)

        levelUpBanner = LevelUpBanner()
        // The level-up banner goes on the background layer, while the notification and close
        // button go on the foreground.
        bg.addActor(levelUpBanner)

        val atlas = RogueSlide.assets.get("img/packed/ui.atlas", TextureAtlas::class.java)
        closeSettingsBtn =
            ImageButton(TextureRegionDrawable(atlas.findRegion("240px-Cross_icon_(white)")))
        closeSettingsBtn.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                playTick()
                togglePauseMenu()
            }
        })
        // With Align.topRight, the button's top-right corner sits hudOuterPad in from the view's
        // top-right corner.
        closeSettingsBtn.setSize(100f, 100f)
        closeSettingsBtn.setPosition(
            constants.viewWidth - constants.hudOuterPad,
            constants.viewHeight - constants.hudOuterPad,
            Align.topRight
        )
        // The close button starts transparent, so the first fadeInMenu fades it in from 0.
        closeSettingsBtn.addAction(Actions.alpha(0f))
        fg.addActor(closeSettingsBtn)

        // Repeats touchDown's tooltip rules for long presses, except that it never hides the
        // tooltip. It returns false when no tile is found, so the gesture is not marked handled.
        gestureProcessor = object : GestureDetector(object : GestureDetector.GestureAdapter() {
            override fun longPress(screenX: Float, screenY: Float): Boolean {
                val pos = screen.camera.unproject(Vector3(screenX, screenY, 0f))
                if (screen.tooltip.isVisible && screen.tooltip.checkClicked(pos.x, pos.y)) {
                    return true
                }
                val tile = board.getTileAtScreenPos(screenX.toInt(), screenY.toInt())
                if (!screen.inputDisabled && !paused && tile != null) {
                    screen.tooltip.show(tile)
                    return true
                }
                return false
            }
        }) {
            init {
                // A hold of 0.25 s counts as a long press here, which replaces GestureDetector's
                // default duration.
                setLongPressSeconds(.25f)
            }
        }
    }
}
