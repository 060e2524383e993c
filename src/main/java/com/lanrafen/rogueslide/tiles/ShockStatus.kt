/*
 * Shows a looping Spine lightning animation on a shocked tile and counts down its remaining turns.
 * onApply reactivates the status and sets the countdown. onTurnEnd steps it down, and at zero the
 * status deactivates with a sound and shock effect. update moves the overlay to the tile, and draw
 * renders the skeleton.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.lanrafen.rogueslide.InactiveComponent
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.AnimationStateData
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonJson

internal class ShockStatus(
  tile: BaseTile,
  screen: BaseScreen
) : TileStatus(tile, screen) {
  private val skeleton: Skeleton
  private val animationStateData: AnimationStateData
  private val animationState: AnimationState
  /**
   * -1 means no countdown is running.
   */
  private var turnsLeft: Int = -1
  /**
   * True only on the last turn before removal.
   */
  val shaking: Boolean get() = turnsLeft == 0

  init
  {
    val atlas = RogueSlide.assets.get("img/spine/lightning.atlas", TextureAtlas::class.java)
    val json = SkeletonJson(atlas)
    val skeletonData = json.readSkeletonData(Gdx.files.internal("img/spine/lightning.json"))
    animationStateData = AnimationStateData(skeletonData)
    skeleton = Skeleton(skeletonData)
    animationState = AnimationState(animationStateData)
    animationState.setAnimation(0, "animation", true)
    drawComponent.layer = Layer.TILE_EFFECTS
  }

  override fun onApply(effectMultiplier: Float) {
    // Removing InactiveComponent makes the status live again, and reapplying restarts the count.
    remove(InactiveComponent::class.java)
    // Truncated: a multiplier of 1 gives 3 turns, and 1.5 gives 4 (from 4.5).
    turnsLeft = (3 * effectMultiplier).toInt()
  }

  override fun onRemove() {
    // The guard stops a second sound and effect when the status is already inactive.
    if (inactive) return
    turnsLeft = -1
    add(inactiveComp)
    RogueSlide.assets.queueSound(shockSfxFilename())
    screen.effects.fadeEffect(
      name = "shock",
      centerX = tile.centerX,
      centerY = tile.centerY,
      layer = Layer.TILE_EFFECTS,
      flipY = true,
      scale = 1f,
      iterations = 3f,
      speed = 0.5f,
      velocityOffset = 0f,
      duration = 4f
    )
  }


  fun onTurnEnd() {
    if (inactive) return

    // Removal comes one turn after reaching zero. With 3 turns, end-of-turn values go 2, 1, 0
    // (shaking), and the fourth turn end removes it.
    if (turnsLeft == 0) onRemove()
    turnsLeft--
  }

  override fun update(delta: Float) {
    animationState.update(delta)
    animationState.apply(skeleton)
    position.x = tile.x
    position.y = tile.y
  }

  override fun draw(x: Float, y: Float, scale: Float) {
    // The skeleton is raised by one tile height, and it never scales above 1.
    skeleton.setPosition(x, y + constants.tileHeight)
    skeleton.rootBone.setScale(Math.min(scale, 1f))
    skeleton.updateWorldTransform()
    RogueSlide.skeletonRenderer.draw(RogueSlide.batch, skeleton)
  }
}
