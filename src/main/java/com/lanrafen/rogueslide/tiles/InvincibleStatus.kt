/*
 * Shows a tile's invincibility status with a looping shield animation centered on the tile, a
 * steady stream of yellow sparkles, and sound and burst effects when the status starts and ends.
 * onApply removes the InactiveComponent and onRemove adds inactiveComp back, so the component's
 * presence follows the status's lifetime.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils
import com.lanrafen.rogueslide.InactiveComponent
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen

internal class InvincibleStatus(tile: BaseTile, screen: BaseScreen) : TileStatus(tile, screen) {
  private var animStateTime = 0f
  private val animation: Animation<TextureRegion>

  /**
   * It starts at the interval, so the first sparkle appears 0.1 s after updates begin.
   */
  private var sparkleTimer = 0.1f
  private val sparkleInterval = 0.1f

  init {
    val atlas = RogueSlide.assets.get("img/packed/effects.atlas", TextureAtlas::class.java)
    animation = Animation(0.07f, atlas.findRegions("invincible"), Animation.PlayMode.LOOP)

    drawComponent.layer = Layer.EFFECTS
  }

  override fun onApply(effectMultiplier: Float) {
    remove(InactiveComponent::class.java)

    RogueSlide.assets.playSound(invincibleApplySfxFilename())
  }

  override fun onRemove() {
    add(inactiveComp)

    RogueSlide.assets.playSound(invincibleBreakSfxFilename())

    screen.effects.fadeEffect("invincible", tile.centerX, tile.centerY, Layer.TILE_EFFECTS, true, 1f, 5f, 0.5f, 0f, 4f)
    screen.effects.animatedEffect("attack-invincible", 0.07f, tile.centerX, tile.centerY, layer = Layer.TILE_EFFECTS)
  }

  override fun update(delta: Float) {
    animStateTime += delta

    // The position is re-read from the tile every update so the effect follows the tile as it
    // moves.
    position.x = tile.centerX
    position.y = tile.centerY

    sparkleTimer -= delta

    if (sparkleTimer <= 0f) {
      // Resetting to the interval, rather than adding to it, drops any overshoot, so at most one
      // sparkle spawns per update.
      sparkleTimer = sparkleInterval

      screen.effects.fadeEffect(
          "yellow-sparkle",
          MathUtils.random(tile.x, tile.x + constants.tileWidth),
          MathUtils.random(tile.y, tile.y + constants.tileHeight),
          fadeOut = true
      )
    }
  }

  override fun draw(x: Float, y: Float, scale: Float) {
    // The frame comes from accumulated time, and LOOP mode wraps it at 0.07 s per frame.
    val tr = animation.getKeyFrame(animStateTime)

    // Big hack because we're not using the drawComponent
    val drawX = x - tr.regionWidth / 2
    val drawY = y - tr.regionHeight / 2

    RogueSlide.batch.draw(tr, drawX, drawY)
  }
}
