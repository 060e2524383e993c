/*
 * Builds a looping Spine animation from the atlas named `name`, which must already be loaded in
 * RogueSlide.assets, and the JSON file of the same name, then registers itself with the screen's
 * engine for per-frame update and draw. update advances the animation state, applies it to the
 * skeleton and recomputes the bone transforms; draw renders at the skeleton's own position and
 * ignores its x, y and scale arguments.
 */
package com.lanrafen.rogueslide

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.lanrafen.rogueslide.screens.BaseScreen
import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.AnimationStateData
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonData
import com.esotericsoftware.spine.SkeletonJson

class AnimatedDecoration(screen: BaseScreen, name: String, x: Float, y: Float, layer: Layer = Layer.BOARD_DECORATIONS,
	rotation: Float = 0F) : Entity(), Updatable, Drawable {
	private val skeleton: Skeleton
	private val animationState: AnimationState

	init {
		val atlas = RogueSlide.assets.get("img/spine/$name.atlas", TextureAtlas::class.java)

		val json = SkeletonJson(atlas)
		val skeletonData: SkeletonData = json.readSkeletonData(Gdx.files.internal("img/spine/$name.json"))
		val animationStateData = AnimationStateData(skeletonData)

		skeleton = Skeleton(skeletonData).also {
			it.setPosition(x, y)
			it.rootBone.rotation = rotation
		}
		// Track 0 loops "idle" forever, so the JSON must define an animation with that name.
		animationState = AnimationState(animationStateData).also { it.setAnimation(0, "idle", true) }

		add(PositionComponent(x, y))
		add(UpdateComponent(this))
		add(DrawComponent(this, layer))

		screen.engine.addEntity(this)
	}

	override fun update(delta: Float) {
		animationState.update(delta)
		animationState.apply(skeleton)
		skeleton.updateWorldTransform()
	}

	override fun draw(x: Float, y: Float, scale: Float) {
		RogueSlide.skeletonRenderer.draw(RogueSlide.batch, skeleton)
	}
}
