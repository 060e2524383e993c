/*
 * Shows the splash image as it fades in, holds and fades out, then loads the title screen. A timer
 * sets fadingOut after 1.75 s, and any key or touch sets it earlier. Each render step moves alpha
 * toward 1 or toward 0 at 1.9 per second. Once alpha reaches 0 while fading out, the game switches
 * to the title screen.
 */
package com.lanrafen.rogueslide.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.ScreenAdapter
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.OrthographicCamera
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.utils.Timer
import com.badlogic.gdx.utils.viewport.FitViewport
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.RogueSlide.Companion.batch
import com.lanrafen.rogueslide.constants

class SplashScreen(val game: RogueSlide) : ScreenAdapter() {

	private var camera: OrthographicCamera = OrthographicCamera()
	val viewport: FitViewport = FitViewport(constants.viewWidth, constants.viewHeight, camera)
	private val splashImg = Texture("img/lanrafen.png")

	private var alpha = 0f
	internal var fadingOut = false

	init {

		val fadeOutTask = Timer.schedule(object : Timer.Task() {
			override fun run() {
				fadingOut = true
			}
		}, 1.75f)

		// Cancelling the pending task stops it from firing later. The guard makes repeated input
		// harmless once the fade-out has begun.
		fun skipFade() {
			if (!fadingOut) {
				fadeOutTask.cancel()
				fadingOut = true
			}
		}

		Gdx.input.inputProcessor = object : InputAdapter() {
			override fun keyDown(keycode: Int): Boolean {
				skipFade()
				// This returns the adapter's default result, so the event is not marked as
				// handled.
				return super.keyDown(keycode)
			}

			override fun touchDown(screenX: Int, screenY: Int, pointer: Int, button: Int): Boolean {
				skipFade()
				return super.touchDown(screenX, screenY, pointer, button)
			}
		}
	}

	override fun render(delta: Float) {
		with (Gdx.gl) {
			glClearColor(0f, 0f, 0f, 1f)
			glClear(GL20.GL_COLOR_BUFFER_BIT)
		}

		camera.update()
		batch.projectionMatrix = camera.combined

		if (fadingOut) {
			// At 60 fps the delta is about 0.0167, so alpha drops by about 0.032 per frame and a
			// full fade takes about 0.53 s.
			alpha = (alpha - (delta * 1.9f)).coerceIn(0f, 1f)
			if (alpha == 0f) {
				game.loadScreen(TitleScreen(game, true))
			}
		} else if (alpha < 1f) {
			alpha = (alpha + (delta * 1.9f)).coerceIn(0f, 1f)
		}

		batch.begin()
		val c = batch.color
		// The tint is only changed when the image is partly transparent, and alpha is then set
		// back to 1 so that later draws with the shared batch are opaque.
		if (alpha != 1f) {
			batch.setColor(c.r, c.g, c.b, alpha)
		}
		batch.draw(splashImg, constants.viewCenterX - splashImg.width / 2f, constants.viewCenterY - splashImg.height / 2f)
		if (alpha != 1f) {
			batch.setColor(c.r, c.g, c.b, 1f)
		}
		batch.end()
	}

	override fun resize(width: Int, height: Int) {
		// Passing true centres the camera on the view, so world coordinates from 0 to the view
		// size fill the fitted viewport.
		viewport.update(width, height, true)
	}

	override fun dispose() {
		splashImg.dispose()
		super.dispose()
	}
}
