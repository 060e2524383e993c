/*
 * Builds the victory overlay: a dimming filter, a "Victory!" banner and a modal panel holding a
 * summary line, three stats lines, an experience progress widget and navigation buttons. The
 * constructor lays all of these out hidden, and fadeInSummary later fills in the text from
 * RogueSlide.gameState and plays the reveal animations. The last of those animations starts the
 * experience widget's carving. The buttons either restart play or reset the game state and return
 * to the title screen. dispose releases filterImg and then runs the base cleanup.
 */
package com.lanrafen.rogueslide.screens

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.Actions.*
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants

class WinUI(private val screen: WinScreen) : BaseUI(screen) {

    private val bgFilterTable: Table
    private val modalTable: Table
    private val summaryLabel: Label
    private val turnsLabel: Label
    private val floorLabel: Label
    private val killsLabel: Label
    private val banner: Table
    private val expProgressWidget: ExpProgressWidget

    init {
        bgFilterTable = Table()
        modalTable = Table()
        banner = Table()
        expProgressWidget = ExpProgressWidget(screen, skin)

        // The filter table is added to fgTable with expand() at the end of init, so it stretches
        // across the view behind the modal.
        bgFilterTable.background = TextureRegionDrawable(TextureRegion(filterImg))
        modalTable.background = skin.getDrawable("menuModal-9patch")

        summaryLabel = Label("", skin, "black-64")
        turnsLabel = Label("", skin, "black-40")
        floorLabel = Label("", skin, "black-40")
        killsLabel = Label("", skin, "black-40")
        summaryLabel.setWrap(true)
        summaryLabel.setAlignment(Align.center)
        // The width leaves settingsOuterPad on each side of the panel, and padTop pushes the
        // summary down by about a third of the view height.
        modalTable
            .add(summaryLabel)
            .width(constants.settingsWidth - constants.settingsOuterPad * 2)
            .padTop(constants.viewHeight / 3.1f)
            .padBottom(constants.settingsLabelPad)
            .center()
        modalTable.row()

        // The order of these calls fixes the row order: divider, floor, turns, kills, divider.
        addDivider()
        addStatsLabel(floorLabel)
        addStatsLabel(turnsLabel)
        addStatsLabel(killsLabel)
        addDivider()

        modalTable
            .add(expProgressWidget.table)
            .padLeft(constants.settingsOuterPad)
            .padRight(constants.settingsOuterPad)
            .padBottom(constants.settingsLabelPad)
            .growX()
        modalTable.row()
        addDivider()

        val btnGroup = HorizontalGroup()
            .space(constants.settingsOuterPad)
            .padBottom(constants.tileHeight / 2f)

        // Retry opens a fresh PlayScreen and restarts forest.mp3 as the background song.
        val retryBtn = TextButton("Retry", skin, "tombstone-btn-primary")
        retryBtn.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                playTick()
                screen.goToScreen(PlayScreen(screen.game, true))
                RogueSlide.music.startSong("forest.mp3")
            }
        })

        val quitBtn = TextButton("Main Menu", skin, "tombstone-btn-default")
        quitBtn.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                playTick()
                // The game state is reset before leaving, so the title screen starts from a clean
                // run.
                RogueSlide.gameState.reset()
                screen.goToScreen(TitleScreen(screen.game))
            }
        })

        // Main Menu is added first, so it sits left of Retry whenever Retry is shown.
        btnGroup.addActor(quitBtn)

        // Daily runs offer no Retry, only Main Menu.
        if (!RogueSlide.gameState.isDailyRun) {
            btnGroup.addActor(retryBtn)
        }

        // expandY lets the button row take the table's remaining height.
        modalTable
            .add(btnGroup)
            .padBottom(constants.tileHeight / 2f)
            .expandY()

        // The size is set and layout() is forced here so that modalTable.width is already valid
        // when fadeInSummary centres the panel.
        modalTable.setSize(constants.settingsWidth, constants.viewHeight)
        modalTable.layout()
        fg.addActor(modalTable)
        // The panel stays hidden until the show() step in fadeInSummary.
        modalTable.addAction(sequence(hide()))

        val bannerStyle = RogueSlide.fonts.bannerStyle()
        val bannerLabel = Label("Victory!", bannerStyle)
        bannerLabel.setAlignment(Align.center)
        banner.add(bannerLabel).center()
        banner.setSize(constants.viewWidth, constants.tileHeight)
        banner.setVisible(false)
        fg.addActor(banner)

        fgTable.add(bgFilterTable).expand()
        // The filter starts fully transparent and invisible, so the later show() and fadeIn(0.5f)
        // run from alpha 0.
        bgFilterTable.addAction(fadeOut(0f))
        bgFilterTable.setVisible(false)
    }

    private fun addDivider() {
        val divider = Image(skin.getRegion("stoneModalDivider"))
        modalTable
            .add(divider)
            .width(constants.settingsWidth - constants.settingsOuterPad * 2)
            .expandX()
            .padBottom(constants.settingsLabelPad)
        modalTable.row()
    }

    private fun addStatsLabel(label: Label) {
        // Wrap together with fillX makes long stats lines wrap inside the cell width.
        label.setWrap(true)
        modalTable
            .add(label)
            .padLeft(constants.settingsOuterPad)
            .padBottom(constants.settingsLabelPad)
            .left().fillX()
        modalTable.row()
    }

    private fun setStats() {
        val gameStats = RogueSlide.gameState
        val playerStats = gameStats.player
        // The first matching branch wins, so order matters. For example, hp 8 with 1200 kills
        // gives "thrilled to be alive", and hp 30 with a scroll ability gives "hoarder".
        val summary = when {
            playerStats.hp <= 10 ->
                "You're thrilled to be alive..."
            playerStats.hp >= 50 ->
                "You hardly broke a sweat!"
            playerStats.scrollAbility != null ->
                "You're practically a hoarder."
            playerStats.kills >= 1000 ->
                "You're a bloodthirsty monster!"
            playerStats.level >= 10 ->
                "You're a hardened veteran."
            gameStats.totalTurns >= 1350 ->
                "You took the scenic route."
            else ->
                "You escaped with wealth untold."
        }
        summaryLabel.setText(summary)

        val turnPluralized = if (gameStats.totalTurns == 1) "turn" else "turns"
        floorLabel.setText("You made it to the treasure!")
        turnsLabel.setText("You survived for ${gameStats.totalTurns} $turnPluralized.")

        val enemyPluralized = if (playerStats.kills == 1) "enemy" else "enemies"
        // A level is mentioned only for exp-collecting players above level 1. For example, level 3
        // yields "You killed 5 enemies and grew to level 3."
        val levelTxt = if (RogueSlide.gameState.player.collectsExp && playerStats.level > 1) " and grew to level ${playerStats.level}" else ""
        killsLabel.setText("You killed ${playerStats.kills} $enemyPluralized$levelTxt.")
    }

    /**
     * Each call re-reads the stats and replays every animation from its start position.
     */
    fun fadeInSummary() {
        setStats()
        bgFilterTable.addAction(sequence(show(), fadeIn(0.5f)))

        // The banner starts four tiles above logoY and swings down to half a tile below logoY over
        // one second.
        banner.setPosition(0f, constants.logoY + (constants.tileHeight * 4f))
        banner.addAction(sequence(show(), moveTo(0f, constants.logoY - constants.tileHeight/2f, 1f, Interpolation.swingOut)))

        val fallTime = 0.25f
        // The panel is centred horizontally at y = viewHeight, shown, and then drops by viewHeight
        // in 0.25 s, ending at y = 0.
        modalTable.addAction(sequence(
            moveTo(constants.viewCenterX - modalTable.width / 2f, constants.viewHeight),
            show(),
            moveBy(0f, -constants.viewHeight, fallTime, Interpolation.slowFast),
            Actions.run {
                RogueSlide.assets.playSound("tombstone.mp3")
                // Dust bursts along the board where the falling modal lands
                val y = constants.tileOriginY
                // Because step equals the board width, the loop visits the board's left and right
                // edges. For example, origin 20 and width 300 give x = 20 and 320.
                var x = constants.tileOriginX.toInt()
                val maxX = (constants.tileOriginX + constants.boardWidth).toInt()
                val step = constants.boardWidth.toInt()
                while (x <= maxX) {
                    screen.effects.fadeEffect("dust", x.toFloat(), y, Layer.MODAL_EFFECTS)
                    // Each edge also gets three small puffs, spaced tileWidth / 1.5 apart around
                    // x.
                    for (ox in -1..1) {
                        screen.effects.fadeEffect("small-dust", x + constants.tileWidth / 1.5f * ox, y, Layer.MODAL_EFFECTS)
                    }
                    x += step
                }

                // One more small puff marks the centre of the board.
                screen.effects.fadeEffect("small-dust", constants.tileOriginX + constants.boardWidth / 2, y, Layer.MODAL_EFFECTS)
            },
            moveBy(0f, constants.tileHeight / 2f),
            moveBy(0f, -constants.tileHeight/2f, 0.25f, Interpolation.bounceOut),
            delay(0.25f),
            Actions.run {
                // Carving begins only after the landing, the rebound and a 0.25 s pause.
                expProgressWidget.startCarving()
            }
        ))
    }

    override fun dispose() {
        // filterImg is disposed here, before the base class cleanup runs.
        filterImg.dispose()
        super.dispose()
    }
}
