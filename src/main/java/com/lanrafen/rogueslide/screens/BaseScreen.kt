/*
 * Base for game screens: owns a fit-viewport camera, an Ashley engine with tween, flash, update,
 * draw and destroy systems, and effect and pointer helpers bound to the screen. Each render
 * advances the music, applies a temporary camera shake, runs the engine inside one batch
 * begin/end, and draws a black overlay whose opacity produces the fade-in on entry and the
 * fade-out before leaving. goToScreen starts the fade-out; when alpha reaches zero the game loads
 * the next screen or exits.
 */
package com.lanrafen.rogueslide.screens

import com.badlogic.ashley.core.Engine
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.utils.viewport.FitViewport
import com.lanrafen.rogueslide.DestroySystem
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.DrawComponent
import com.lanrafen.rogueslide.DrawSystem
import com.lanrafen.rogueslide.Drawable
import com.lanrafen.rogueslide.EffectManager
import com.lanrafen.rogueslide.FlashSystem
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.PositionComponent
import com.lanrafen.rogueslide.PositionTweenSystem
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.ScaleTweenSystem
import com.lanrafen.rogueslide.UpdateSystem
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.createSolidTexture

abstract class BaseScreen(val game: RogueSlide) : ScreenAdapter() {
  internal val camera = OrthographicCamera()
  val viewport = FitViewport(constants.viewWidth, constants.viewHeight, camera)

  private lateinit var shakeDirection: Direction
  private var shakeElapsed = 0f
  private var shakeDuration = 0f
  private var shakeMagnitude = 0f
  private val drawSystem = DrawSystem()
  /**
   * The getter reads the draw system's grayness rather than the backing field, while the setter
   * jumps grayness straight to 1 or 0.
   */
  var gray = false
    get() = drawSystem.grayness > 0f
    set(value) {
      drawSystem.grayness = if (value) 1f else 0f
      field = value
    }

  val engine = Engine()
  private var alpha = 0f
  private var fadingOut = false
  private var nextScreen: BaseScreen? = null

  val effects = EffectManager(this)
  val pointer = Pointer(this)

  /**
   * Systems with equal priority run in the order they are added, so tweens and updates happen
   * before drawing and destruction comes after it.
   */
  init {
    engine.apply {
      addSystem(PositionTweenSystem())
      addSystem(ScaleTweenSystem())
      addSystem(FlashSystem())
      addSystem(UpdateSystem())
      addSystem(drawSystem)
      addSystem(DestroySystem())
    }
  }

  private val fadeImg = createSolidTexture(constants.trueBlack)

  abstract val paused: Boolean

  open fun onLoad() {}

  /**
   * Creates a static entity that draws one atlas region, rotated about its centre and scaled by
   * whatever value the draw system passes; the region is looked up once here, not on every frame.
   */
  fun addDecal(atlas: TextureAtlas, regionName: String, x: Float, y: Float, layer: Layer = Layer.LEVEL, rotation: Float = 0f): Entity {
    val decal = Entity()
    val img = atlas.findRegion(regionName)
    val drawable = object : Drawable {
      override fun draw(x: Float, y: Float, scale: Float) {
        RogueSlide.batch.draw(img, x, y, img.regionWidth / 2f, img.regionHeight / 2f,
          img.regionWidth.toFloat(), img.regionHeight.toFloat(), scale, scale, rotation)
      }
    }
    decal.add(DrawComponent(drawable, layer))
    decal.add(PositionComponent(x, y))
    engine.addEntity(decal)
    return decal
  }

  fun shake(direction: Direction, duration: Float = 0.45f, magnitude: Float = 25f) {
    // A running shake is neither restarted nor replaced; later requests are ignored until
    // shakeElapsed reaches shakeDuration. Both start at 0, so the first request always starts a
    // shake.
    if (shakeElapsed < shakeDuration) return
    shakeDirection = direction
    shakeDuration = duration
    shakeElapsed = 0f
    shakeMagnitude = magnitude
  }

  open fun achievementAlert(text: String) {}

  override fun render(delta: Float) {
    RogueSlide.music.update(delta)
    Gdx.gl.glClearColor(0f, 0f, 0f, 1f)
    Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT)
    val camX = camera.position.x
    val camY = camera.position.y
    if (shakeElapsed < shakeDuration) {
      shakeElapsed += delta
      val percent = (shakeElapsed / shakeDuration).coerceAtMost(1f)
      // elasticOut runs from magnitude down to 0; with the default of 25, the offset starts at 25
      // units along the direction and oscillates to rest by percent 1.
      val offset = Interpolation.elasticOut.apply(shakeMagnitude, 0f, percent)
      camera.position.x += offset * shakeDirection.x
      camera.position.y += offset * shakeDirection.y
    }
    camera.update()
    RogueSlide.batch.projectionMatrix = camera.combined
    RogueSlide.skeletonRendererDebug.shapeRenderer.projectionMatrix = camera.combined
    // The shaken position only goes into the projection matrices; restoring the saved coordinates
    // keeps the shake from making the camera drift.
    camera.position.x = camX
    camera.position.y = camY
    if (fadingOut) {
      // At 1.9 per second a full fade takes about 0.53 s. Alpha starts at 0, so each screen fades
      // in from black.
      alpha = (alpha - delta * 1.9f).coerceIn(0f, 1f)
      if (alpha == 0f) {
        // A null target means the game quits.
        if (nextScreen == null) Gdx.app.exit()
        else game.loadScreen(nextScreen!!)
      }
    } else if (alpha < 1) {
      alpha = (alpha + delta * 1.9f).coerceIn(0f, 1f)
    }
    RogueSlide.batch.begin()
    // The batch is already open because the draw system issues its draws during engine.update; the
    // fade overlay below shares the same begin/end.
    drawSystem.updateGrayness(delta)
    engine.update(delta)

    // draw the true black overlay for fading between screens
    val c = RogueSlide.batch.color
    RogueSlide.batch.setColor(c.r, c.g, c.b, 1 - alpha)
    // Drawn after the engine so it covers everything; its opacity is 1 - alpha, so it is fully
    // black at alpha 0.
    RogueSlide.batch.draw(fadeImg, 0f, 0f)

    // restore full opacity when we're done
    RogueSlide.batch.setColor(c.r, c.g, c.b, 1f)
    RogueSlide.batch.end()
  }

  override fun resize(width: Int, height: Int) {
    // Passing true re-centres the camera on the virtual view.
    viewport.update(width, height, true)
  }

  open fun goToScreen(screen: BaseScreen?) {
    // Dropping the input processor stops any interaction during the fade-out.
    Gdx.input.inputProcessor = null
    nextScreen = screen
    fadingOut = true
  }

  override fun dispose() {
    fadeImg.dispose()
  }
}
