/*
 * Builds and drives the heads-up display for the play screen. It lays out a table holding the area
 * title, an optional level and experience row with its bar, and a turn label with a door image and
 * turn bar. It also shows an exit message, a scroll slot and a pause button. During construction
 * it registers an Ashley entity with update and draw components, so the screen's engine calls
 * update (which runs act) and draw each frame. Shared progress lives in RogueSlide.gameState:
 * increaseTurns writes turn counts and refreshes the turn widgets, resetLevelBar re-reads
 * experience, and equipScroll and useScroll swap or consume the scroll button.
 */
package com.lanrafen.rogueslide.screens

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Button
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.utils.Align
import com.lanrafen.rogueslide.Area
import com.lanrafen.rogueslide.DrawComponent
import com.lanrafen.rogueslide.Drawable
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.PositionComponent
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.SpawnService
import com.lanrafen.rogueslide.Updatable
import com.lanrafen.rogueslide.UpdateComponent
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.tiles.ScrollAbility

class PlayHUD(private val screen: PlayScreen, showTurns: Boolean = true)
    : Stage(screen.viewport, RogueSlide.batch), Updatable, Drawable {

    /**
     * The skin must already be loaded in RogueSlide.assets. Because properties initialise in
     * declaration order, it has to come before the labels and bars that use it.
     */
    private val skin: Skin = RogueSlide.assets.get("skins/Rogueslide.json", Skin::class.java)
    private val entity: Entity = Entity()
    private val rootTable: Table = Table()
    /**
     * Used as a prefix for skin style and region names such as "$areaName-exp". It is captured
     * once, so a later change of area does not restyle this HUD.
     */
    private val areaName: String = RogueSlide.gameState.area.name.toLowerCase()

    // HUD
    private val hudTable: Table = Table()
    // HUD: Player Progress
    private val lvlLabel: Label = Label(getLvlText(), skin, "white-40")
    private val expLabel: Label = Label(getExpText(), skin, "white-40")
    /**
     * The maximum is fixed at construction from the current reqExp; resetLevelBar later moves it
     * with setRange.
     */
    private val lvlBar: ProgressBar = ProgressBar(0f, RogueSlide.gameState.player.reqExp.toFloat(), 1f, false, skin,
            "$areaName-exp")

    // HUD: Turns Progress
    private val turnLabelsTable: Table = Table()
    /**
     * The "+" joins only the else branch. In the endless area the label starts at "Easy" whatever
     * the turn count is, until increaseTurns recomputes it.
     */
    private val turnLabel: Label = Label(
            if (RogueSlide.gameState.area == Area.ENDLESS) "Difficulty: Easy" else "Turn ${RogueSlide.gameState.turns}" +
                    " / ${SpawnService.data.turnsPerLevel}", skin, "white-40")
    /**
     * ProgressBar clamps values to its range, so in the endless area, where turns can pass
     * turnsPerLevel, the bar simply stays full.
     */
    private val turnBar: ProgressBar = ProgressBar(0f, SpawnService.data.turnsPerLevel.toFloat(), 1f, false, skin,
            "$areaName-turns")
    /**
     * Stays empty until increaseTurns sees the turn count reach turnsPerLevel.
     */
    private val exitLabel: Label = Label("", skin, "white-40")

    // HUD: Scroll
    private lateinit var scrollBg: Image
    /**
     * Null whenever no scroll is equipped or the last one has been used.
     */
    private var scrollButton: ImageButton? = null

    // HUD: Pause
    private val pauseBtn: Button = Button(skin, "$areaName-btn-cog")


    private fun getLvlText(): String {
        return "Level ${RogueSlide.gameState.player.level}"
    }

    private fun getExpText(): String {
        return when {
            // The level cap is checked first, so a level 99 player shows "Exp MAX" even if
            // collectsExp is false.
            RogueSlide.gameState.player.level >= 99 -> "Exp MAX"
            !RogueSlide.gameState.player.collectsExp -> "Exp N/A"
            else -> "Exp ${RogueSlide.gameState.player.exp}/${RogueSlide.gameState.player.reqExp}"
        }
    }

    /**
     * Reports visible only when both the label row and the bar are visible; the setter keeps them
     * in step.
     */
    var isTurnsBarVisible: Boolean
        get() {
            return turnLabelsTable.isVisible && turnBar.isVisible
        }
        set(value) {
            turnLabelsTable.isVisible = value
            turnBar.isVisible = value
        }

    /**
     * initHud runs before the visibility setter and the entity registration, so the widgets it
     * fills exist before the engine can update or draw this stage.
     */
    init {
        rootTable.setFillParent(true)
        addActor(rootTable)

        initHud()
        isTurnsBarVisible = showTurns

        entity.add(UpdateComponent(this))
        entity.add(PositionComponent())
        entity.add(DrawComponent(this, Layer.UI))
        // From here the engine drives this stage through the UpdateComponent and DrawComponent on
        // the UI layer.
        screen.engine.addEntity(entity)
    }

    override fun update(delta: Float) {
        act(delta)
    }

    /**
     * Draws the root straight into RogueSlide.batch without begin or end, so the batch must
     * already be begun when this runs; drawDebug's end/begin pair relies on the same thing.
     */
    override fun draw() {
        if (!root.isVisible) return
        root.draw(batch, 1f)
        if (constants.debugUI) drawDebug()
    }

    /**
     * Created lazily on the first debug draw and then reused.
     */
    private var debugShapes : ShapeRenderer? = null
    private fun drawDebug() {
        // The sprite batch is ended so the shape renderer can draw, then begun again so the
        // caller's batch state is restored.
        RogueSlide.batch.end()
        if (debugShapes == null) {
            debugShapes = ShapeRenderer()
            debugShapes!!.setAutoShapeType(true)
        }
        // Turns on debug outlines for every actor on each call, so actors added later are outlined
        // too.
        root.debugAll()
        Gdx.gl.glEnable(GL20.GL_BLEND)
        debugShapes!!.projectionMatrix = viewport.camera.combined
        debugShapes!!.begin()
        root.drawDebug(debugShapes)
        debugShapes!!.end()
        Gdx.gl.glDisable(GL20.GL_BLEND)
        RogueSlide.batch.begin()
    }

    /**
     * Position and scale are ignored; the HUD always draws at its stage layout.
     */
    override fun draw(x: Float, y: Float, scale: Float) {
        draw()
    }


    private fun initHud() {
        /* Left */
        hudTable.top().left()
                .pad(constants.hudOuterPad)
                .padTop(constants.hudOuterPad / 3f)

        /* Left: Progress */
        val progressTable = Table()
        progressTable.top().left()

        // Area Name
        val levelTitleStyle = Label.LabelStyle(RogueSlide.fonts.header, constants.white)
        // The tutorial check comes first, so a tutorial in the endless area is still titled
        // "Tutorial".
        val levelTitleText = when {
            screen.isTutorial -> "Tutorial"
            RogueSlide.gameState.area == Area.ENDLESS -> "Arena"
            else -> "${areaName.capitalize()}  ${RogueSlide.gameState.floor}"
        }
        val levelTitle = Label(levelTitleText, levelTitleStyle)
        progressTable.add(levelTitle).center().padBottom(constants.hudLinePad)
        progressTable.row()
        // Packing gives the title a real height, which the mobile pause button uses below for its
        // size and position.
        levelTitle.pack()

        // Player Level & Exp
        if (RogueSlide.gameState.player.collectsExp) {
            // The level row and bar are added only for players that collect experience; otherwise
            // the labels exist but are never placed.
            val lvlLabelsTable = Table()
            lvlLabelsTable.add(lvlLabel).left().expandX()
            lvlLabelsTable.add(expLabel).right()
            progressTable.add(lvlLabelsTable)
                    .width(constants.progressBarWidth).left()
            progressTable.row()
            lvlBar.setValue(RogueSlide.gameState.player.exp.toFloat())
            progressTable.add(lvlBar)
                    .width(constants.progressBarWidth)
                    .padTop(constants.hudLabelPad)
                    .padBottom(constants.hudLinePad).left()
            progressTable.row()
        }

        // Turns
        turnLabelsTable.add(turnLabel).bottom().left().expandX()
        // Exit door graphic next to turn label
        val doorImg = Image(skin.getRegion("$areaName-door-label"))
        turnLabelsTable.add(doorImg).right()
        progressTable.add(turnLabelsTable).width(constants.progressBarWidth).left()
        progressTable.row()

        // Starts the bar at the current turn count, for example after resuming partway through a
        // level.
        turnBar.setValue(RogueSlide.gameState.turns.toFloat())
        progressTable.add(turnBar)
                .width(constants.progressBarWidth)
                .padTop(constants.hudLabelPad)
                .padBottom(constants.hudLabelPad)
                .left()
        progressTable.row()
        progressTable.add(exitLabel).left()

        hudTable.add(progressTable).maxWidth(constants.progressBarWidth).top().left()
        hudTable.row()

        /* Right: Scroll */
        scrollBg = Image(skin, "$areaName-scroll")
        // Added with addActor rather than as a cell, so table layout ignores it and the absolute
        // position stays.
        scrollBg.setPosition(constants.scrollX, constants.scrollY, Align.bottomLeft)
        hudTable.addActor(scrollBg)

        if (RogueSlide.gameState.player.scrollAbility != null) {
            val scrollAbility = RogueSlide.gameState.player.scrollAbility!!
            equipScroll(scrollAbility)
        }

        // Pause
        pauseBtn.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                // A press while already paused does nothing.
                if (!screen.paused) screen.pauseTouched()
            }
        })
        if (constants.isMobile) {
            // Sized to the area title and placed at the top of the HUD area
            pauseBtn.setSize(levelTitle.height * 0.75f, levelTitle.height * 0.75f)
            pauseBtn.setPosition(constants.viewWidth - constants.scrollMargin - constants.hudOuterPad - pauseBtn.width,
                    constants.hudY + constants.hudHeight - levelTitle.height)
        } else {
            // Standalone position in Bg area
            pauseBtn.setPosition(constants.viewWidth - constants.hudOuterPad, constants.viewHeight - constants.hudOuterPad,
                    Align.topRight)
        }
        // The button lives on the screen's background stage, so hiding this stage's root does not
        // hide it.
        screen.ui.bg.addActor(pauseBtn)

        /* Root Table */
        rootTable.add(hudTable).minWidth(constants.hudWidth).minHeight(constants.hudHeight)
                .padLeft(constants.hudX)
                .padTop(constants.boardY)
                .expand().top().left()
    }

    /**
     * Call after the player's level, exp or reqExp changes; the range is reset before the value so
     * the value is clamped to the new maximum.
     */
    fun resetLevelBar() {
        lvlLabel.setText(getLvlText())
        expLabel.setText(getExpText())
        lvlBar.setRange(0f, RogueSlide.gameState.player.reqExp.toFloat())
        lvlBar.setValue(RogueSlide.gameState.player.exp.toFloat())
    }

    /**
     * Adds to both the per-level turn count and the running total before refreshing the widgets.
     */
    fun increaseTurns(amount: Int) {
        with(RogueSlide.gameState) {
            turns += amount
            totalTurns += amount
        }
        if (RogueSlide.gameState.area == Area.ENDLESS) {
            // Thresholds use the per-level turn count: for example 450 gives "Hard", 999 gives
            // "Hardest" and 1000 gives "Maximum".
            val difficulty = when {
                RogueSlide.gameState.turns < 200 -> "Easy"
                RogueSlide.gameState.turns < 400 -> "Medium"
                RogueSlide.gameState.turns < 600 -> "Hard"
                RogueSlide.gameState.turns < 800 -> "Harder"
                RogueSlide.gameState.turns <= 999 -> "Hardest"
                else -> "Maximum"
            }
            turnLabel.setText("Difficulty: $difficulty")
        } else {
            val turnText = "Turn ${RogueSlide.gameState.turns} / ${SpawnService.data.turnsPerLevel}"
            turnLabel.setText(turnText)
            // The message is set only when turns equal turnsPerLevel exactly, and nothing here
            // clears it.
            if (RogueSlide.gameState.turns == SpawnService.data.turnsPerLevel) exitLabel.setText("Get to the exit!")
        }
        turnBar.setValue(RogueSlide.gameState.turns.toFloat())
    }

    /**
     * Replaces any existing button with one styled by the scroll's name. It does not change
     * gameState's scroll, which is read again on tap and long press.
     */
    fun equipScroll(scrollAbility: ScrollAbility) {
        if (scrollButton != null) {
            hudTable.removeActor(scrollButton)
            scrollButton = null
        }
        scrollButton = ImageButton(skin, scrollAbility.name)
        val gestureListener: ActorGestureListener = object : ActorGestureListener() {
            override fun tap(event: InputEvent?, x: Float, y: Float, count: Int, button: Int) {
                useScroll()
            }

            // Starts the preview only if a scroll is still held; returning true reports the long
            // press as handled.
            override fun longPress(actor: Actor?, x: Float, y: Float): Boolean {
                if (RogueSlide.gameState.player.scrollAbility != null){
                    startScrollPreview()
                    return true
                } else return false
            }

            // Every release stops the preview, including after a plain tap.
            override fun touchUp(event: InputEvent?, x: Float, y: Float, pointer: Int, button: Int) {
                stopScrollPreview()
            }
        }
        // A quarter second of holding counts as a long press, so the preview starts quickly.
        gestureListener.gestureDetector.setLongPressSeconds(0.25f)
        scrollButton?.addListener(gestureListener)
        // Placed at the background's bottom-left, matching the scroll frame.
        scrollButton?.setPosition(scrollBg.x, scrollBg.y)
        hudTable.addActor(scrollButton)
    }

    fun useScroll() {
        // Ignored while paused or while the board is sliding, so a scroll cannot fire mid-move.
        if (screen.paused || screen.board.sliding) return
        val scrollAbility = RogueSlide.gameState.player.scrollAbility
        if (scrollAbility != null) {
            scrollAbility.use()
            // The effect is centred on the scroll background.
            screen.effects.fadeEffect(scrollAbility.name, scrollBg.x + constants.scrollWidth / 2f,
                    scrollBg.y + constants.scrollHeight / 2f,
                    Layer.UI_EFFECTS, true, 1f, 5f, 0.5f, 0f, 4f)
            hudTable.removeActor(scrollButton)
            scrollButton = null
            // Clearing the state last means a second tap finds no scroll and does nothing.
            RogueSlide.gameState.player.scrollAbility = null
        }
    }

    fun startScrollPreview() {
        RogueSlide.gameState.player.scrollAbility?.startPreview()
    }

    fun stopScrollPreview() {
        RogueSlide.gameState.player.scrollAbility?.stopPreview()
    }
    fun isScrollPreviewing(): Boolean {
        // False when no scroll is held.
        return RogueSlide.gameState.player.scrollAbility?.isPreviewing() ?: false
    }
}
