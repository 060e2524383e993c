/*
 * Trap tile that destroys any tile sliding onto it and shows rising smoke and drifting embers.
 * Adding an UpdateComponent in init is what gets update called. Each effect runs on its own
 * countdown timer.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.math.MathUtils
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.Updatable
import com.lanrafen.rogueslide.UpdateComponent
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen

class LavaTile(screen: BaseScreen) : TrapTile(screen, "lava", "Lava Pit"), Updatable {
  private val smokeInterval = 0.25f
  private var smokeTimer = smokeInterval

  private val cinderInterval = 0.1f
  private var cinderTimer = cinderInterval

  init {
    add(UpdateComponent(this))

    abilities.add(AbilityIcon("incinerate-tooltip", "Incinerate", constants.fireIconRed, "Instantly kills any tile"))
  }

  override fun update(delta: Float) {
    // The timer is decremented only in the else branch, so the frame that fires does not count
    // down. Each spawn therefore comes on the update after the timer reaches zero, at most once
    // per update.
    if (smokeTimer <= 0f) {
      smokeTimer = smokeInterval

      screen.effects.fadeEffect(
          "smoke",
          centerX + MathUtils.random(-24f, 24f),
          centerY + MathUtils.random(-24f, 24f),
          Layer.TRAP_EFFECTS,
          true,
          0.25f,
          1.5f
      )
    } else {
      smokeTimer -= delta
    }

    if (cinderTimer <= 0f) {
      cinderTimer = cinderInterval

      val ex = MathUtils.random(x, x + constants.tileWidth)
      // Embers start anywhere across the tile's width, between its bottom edge and a quarter tile
      // above its center.
      val ey = MathUtils.random(y, centerY + constants.tileHeight / 4f)

      // It picks one of five ember sprites, numbered 1 to 5 inclusive, which drifts up by a
      // quarter to half a tile while spinning.
      screen.effects.staticEffect(
          "ember-" + MathUtils.random(1, 5),
          ex, ey,
          ex + MathUtils.random(-24, 24), ey + MathUtils.random(constants.tileHeight / 4f, constants.tileHeight / 2f),
          1.5f, rotation = MathUtils.random(360f), rotationSpeed = MathUtils.random(1000f)
      )
    } else {
      cinderTimer -= delta
    }
  }

  override fun onTriggered(slidingTile: BaseTile, direction: Direction) {
    slidingTile.burnEffects()
    slidingTile.incinerate("I was liquefied in some molten lava.")
    slidingTile.hitLava = true

    RogueSlide.assets.queueSound(lavaSfxFilename())
  }
}
