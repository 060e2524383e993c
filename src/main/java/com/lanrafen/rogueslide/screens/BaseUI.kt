/*
 * A scene2d Stage base for screen overlays that hands itself to the screen's Ashley engine as an
 * entity, so the engine's update and draw passes drive it on the MODAL layer. Actors sit in four
 * stacked containers: background table, background group, foreground table and foreground group.
 * update forwards the frame delta to act, and draw renders the root into the shared batch, adding
 * debug outlines when enabled. Subclasses supply the pause rule, swipe hooks and input processor,
 * and can build SettingsMenu, an options panel bound to RogueSlide.settings.
 */
package com.lanrafen.rogueslide.screens

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.graphics.glutils.ShapeRenderer
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Slider
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.lanrafen.rogueslide.DrawComponent
import com.lanrafen.rogueslide.Drawable
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.PositionComponent
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.Updatable
import com.lanrafen.rogueslide.UpdateComponent
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.createSolidTexture

abstract class BaseUI(screen: BaseScreen) : Stage(screen.viewport, RogueSlide.batch), Updatable, Drawable {
    /**
     * Recomputed on every read through checkIsPaused, so a subclass can tie it to live state.
     */
    val paused get() = checkIsPaused()
    /**
     * Carries the components that let the engine update and draw this stage; init adds it to
     * screen.engine.
     */
    private val entity = Entity()
    val bg = Group()
    protected val bgTable = Table()
    val fg = Group()
    protected val fgTable = Table()
    protected val skin = RogueSlide.assets.get("skins/Rogueslide.json", Skin::class.java)
    /**
     * Used as the SettingsMenu background; this class disposes it.
     */
    protected val filterImg = createSolidTexture()
    /**
     * Receives the fg group as its parent, so alerts belong to the topmost container.
     */
    private val achievementAlert = AchievementAlert(screen, fg)
    /**
     * Defaults to the stage itself; subclasses may substitute a different processor.
     */
    open val inputProcessor: InputProcessor = this
    /**
     * Created lazily on the first debug draw and then reused.
     */
    private var debugShapes: ShapeRenderer? = null

    fun achievementAlert(text: String) {
        achievementAlert.alert(text)
    }

    /**
     * scene2d draws children in insertion order, so this order puts bgTable under bg, bg under
     * fgTable, and fg on top of everything.
     */
    init {
        bgTable.setFillParent(true)
        addActor(bgTable)
        addActor(bg)

        fgTable.setFillParent(true)
        addActor(fgTable)
        addActor(fg)
        entity.add(UpdateComponent(this))
        entity.add(PositionComponent())
        entity.add(DrawComponent(this, Layer.MODAL, true))
        screen.engine.addEntity(entity)
    }

    override fun update(delta: Float) {
        act(delta)
    }

    /**
     * Draws the root straight into the batch instead of calling Stage.draw. It therefore relies on
     * the caller having already begun RogueSlide.batch with a suitable projection, which drawDebug
     * also assumes when it ends and restarts that batch.
     */
    override fun draw() {
        if (root.isVisible) {
            root.draw(batch, 1f)
            if (constants.debugUI) drawDebug()
        }
    }

    /**
     * A ShapeRenderer cannot draw while the SpriteBatch is active, so the batch is ended here and
     * begun again at the end, leaving it active for the caller.
     */
    private fun drawDebug() {
        RogueSlide.batch.end()
        if (debugShapes == null) {
            debugShapes = ShapeRenderer()
            debugShapes!!.setAutoShapeType(true)
        }

        // Turns on debug outlines for every actor in the tree each frame, so actors added later
        // are outlined too.
        root.debugAll()
        // Blending is enabled only around the shape pass, so translucent debug lines blend over
        // the UI.
        Gdx.gl.glEnable(GL20.GL_BLEND)
        debugShapes!!.apply {
            projectionMatrix = viewport.camera.combined
            begin()
            root.drawDebug(this)
            end()
        }

        Gdx.gl.glDisable(GL20.GL_BLEND)
        RogueSlide.batch.begin()
    }

    /**
     * The entity's position and scale are ignored, because the stage places itself through its own
     * viewport.
     */
    override fun draw(x: Float, y: Float, scale: Float) {
        draw()
    }

    /**
     * Returns true by default, so every UI counts as pausing unless a subclass overrides this.
     */
    protected open fun checkIsPaused(): Boolean {
        return true
    }

    /**
     * Empty hooks; subclasses override only the directions they react to.
     */
    open fun onSwipeLeft() {}
    open fun onSwipeRight() {}
    open fun onSwipeUp() {}
    open fun onSwipeDown() {}

    /**
     * Declared inner so it can reach filterImg and playTick. It starts hidden with zero alpha, so
     * the owner must show and fade it in.
     */
    protected inner class SettingsMenu(titleStr: String = "Options") : Table() {
        val settingsContainer = Table()

        init {
            val skin = RogueSlide.assets.get("skins/Rogueslide.json", Skin::class.java)
            background = TextureRegionDrawable(TextureRegion(filterImg))

            val title = Label(titleStr, skin, "menuTitle")
            add(title).top().pad(constants.settingsLinePad).also { row() }

            val scaleSelect = SelectBox<Percentage>(skin)
            // The entry with value 0 means fullscreen: the change listener switches fullscreen on
            // for it instead of setting a scale.
            scaleSelect.items = com.badlogic.gdx.utils.Array(
                arrayOf(
                    Percentage(100),
                    Percentage(150),
                    Percentage(200),
                    Percentage(0) // Fullscreen
                )
            )
            // scale holds the percentage as a float, the same way the listener writes it, so 150f
            // becomes 150 and selects Percentage(150).
            if (!RogueSlide.settings.fullscreen) {
                scaleSelect.selected = scaleSelect.items.find { it.value == RogueSlide.settings.scale.toInt() }
            } else {
                scaleSelect.selected = scaleSelect.items.last()
            }

            settingsContainer.apply {
                add(Table().apply {
                    val scaleLabel = Label("Window Scale:", skin, "white-64")
                    val scaleValue = Label(scaleSelect.selected.toString(), skin, "white-64")
                    add(scaleLabel).left()
                    add(scaleValue).right().expandX()

                    scaleSelect.addListener(object : ChangeListener() {
                        override fun changed(event: ChangeEvent?, actor: Actor?) {
                            // Choosing fullscreen leaves the stored scale untouched, so the
                            // previous windowed scale remains in settings.
                            if (scaleSelect.selected.value == 0) {
                                RogueSlide.settings.fullscreen = true
                            } else {
                                RogueSlide.settings.fullscreen = false
                                RogueSlide.settings.scale = scaleSelect.selected.value.toFloat()
                            }
                            scaleValue.setText(scaleSelect.selected.toString())
                            // Applies the new window mode or scale at once, then plays a click.
                            RogueSlide.settings.resizeWindow()
                            playTick()
                        }
                    })
                }).padLeft(constants.settingsOuterPad).padRight(constants.settingsOuterPad).padBottom(constants.settingsLabelPad).growX()
                    .also { row().padBottom(constants.settingsLinePad) }

                this.add(scaleSelect).growX().padLeft(constants.settingsOuterPad).padRight(constants.settingsOuterPad).also { row() }

                // The slider works in whole percent from 0 to 100, while settings store a
                // fraction: a stored 0.35 shows as 35, and moving the slider to 60 stores 0.6.
                val musicVolSlider = Slider(0f, 100f, 1f, false, skin, "options-slider").apply {
                    setValue(RogueSlide.settings.musicVolume * 100)
                }
                add(Table().apply {
                    val label = Label("Music:", skin, "white-64")
                    val valueLabel = Label("${musicVolSlider.value.toInt()}%", skin, "white-64")
                    add(label).left()
                    add(valueLabel).right().expandX()

                    musicVolSlider.addListener(object : ChangeListener() {
                        override fun changed(event: ChangeEvent?, actor: Actor?) {
                            // The settings and label are updated only when a non-null event is
                            // delivered.
                            event?.let {
                                RogueSlide.settings.musicVolume = musicVolSlider.value / 100f
                                // Music volume is applied to the playing track at once. The SFX
                                // listener below only stores its value and its label.
                                RogueSlide.music.volume = RogueSlide.settings.musicVolume
                                valueLabel.setText("${musicVolSlider.value.toInt()}%")
                            }
                        }
                    })
                }).padLeft(constants.settingsOuterPad).padRight(constants.settingsOuterPad).padBottom(constants.settingsLabelPad).growX()
                    .also { row().padBottom(constants.settingsLinePad) }
                add(musicVolSlider).growX().padLeft(constants.settingsOuterPad).padRight(constants.settingsOuterPad)
                    .also { row() }

                val sfxVolSlider = Slider(0f, 100f, 1f, false, skin, "options-slider").apply {
                    setValue(RogueSlide.settings.sfxVolume * 100)
                }
                add(Table().apply {
                    val label = Label("SFX:", skin, "white-64")
                    val valueLabel = Label("${sfxVolSlider.value.toInt()}%", skin, "white-64")
                    add(label).left()
                    add(valueLabel).right().expandX()

                    sfxVolSlider.addListener(object : ChangeListener() {
                        override fun changed(event: ChangeEvent?, actor: Actor?) {
                            event?.let {
                                RogueSlide.settings.sfxVolume = sfxVolSlider.value / 100f
                                valueLabel.setText("${sfxVolSlider.value.toInt()}%")
                            }
                        }
                    })
                }).padLeft(constants.settingsOuterPad).padRight(constants.settingsOuterPad).padBottom(constants.settingsLabelPad).growX()
                    .also { row().padBottom(constants.settingsLinePad) }
                add(sfxVolSlider).growX().padLeft(constants.settingsOuterPad).padRight(constants.settingsOuterPad)
                    .also { row() }
            }

            // The option rows share one fixed width, and the container expands vertically inside
            // the menu.
            add(settingsContainer).width(constants.settingsWidth).expandY().also { row() }

            // Setting alpha to 0 and hiding the menu keep it invisible and out of hit detection
            // until it is shown.
            addAction(Actions.alpha(0f))
            this.setVisible(false)
        }
    }

    fun playTick() {
        // MathUtils.random(1, 4) includes both ends, so each call picks one of four files, for
        // example ui-tick-3.mp3.
        RogueSlide.assets.playSound("ui-tick-" + MathUtils.random(1, 4) + ".mp3")
    }

    /**
     * Stage.dispose frees the stage's own resources but not a batch passed in through its
     * constructor, so the shared batch survives. The solid texture is freed separately.
     */
    override fun dispose() {
        super.dispose()
        filterImg.dispose()
    }
}
