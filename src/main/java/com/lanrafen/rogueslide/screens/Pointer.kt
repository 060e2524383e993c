/*
 * Provides a bobbing pointer-arrow entity that registers itself with its screen's engine on
 * construction. It starts with its InactiveComponent attached. Calling show places it and removes
 * that component, and calling hide adds the same instance back. While it is shown, update drives a
 * vertical bob that draw applies above the given position.
 */
package com.lanrafen.rogueslide.screens

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils
import com.lanrafen.rogueslide.DrawComponent
import com.lanrafen.rogueslide.Drawable
import com.lanrafen.rogueslide.InactiveComponent
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.PositionComponent
import com.lanrafen.rogueslide.RogueSlide.Companion.assets
import com.lanrafen.rogueslide.RogueSlide.Companion.batch
import com.lanrafen.rogueslide.Updatable
import com.lanrafen.rogueslide.UpdateComponent
import kotlin.math.abs

class Pointer(val screen: BaseScreen) : Entity(), Updatable, Drawable {

	private val img: TextureRegion
	private var offset: Float = 0f
	private var elapsed = 0f

	private val inactive = InactiveComponent()
	private val position = PositionComponent()

	init {
		val atlas = assets.get("img/packed/ui.atlas", TextureAtlas::class.java)
		img = atlas.findRegion("pointer")

		add(position)

		add(UpdateComponent(this))

		add(DrawComponent(this, Layer.UI_EFFECTS))

		add(inactive)

		screen.engine.addEntity(this)
	}

	override fun update(delta: Float) {
		// Elapsed is in degrees and advances at 150 per second. Because the sine is taken as an
		// absolute value, one full bounce lasts 180/150 = 1.2 s.
		elapsed += (delta * 150f)
		// Bob up and down by up to a third of the image height
		offset = abs(MathUtils.sinDeg(elapsed) * img.regionHeight / 3f)
	}

	override fun draw(x: Float, y: Float, scale: Float) {
		// The image is centred horizontally on x, and its bottom sits at y plus the current bob
		// offset.
		batch.draw(img, x - (img.regionWidth / 2f), y + offset)
	}

	fun show(centerX: Float, bottomY: Float) {
		position.x = centerX
		position.y = bottomY
		// Resetting elapsed makes every show start the bob from offset 0.
		elapsed = 0f
		remove(InactiveComponent::class.java)
	}

	fun hide() {
		add(inactive)
	}

}
