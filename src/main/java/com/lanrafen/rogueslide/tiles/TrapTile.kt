package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen

/**
 * Base class for traps.
 */
abstract class TrapTile(
  screen: BaseScreen,
  name: String,
  description: String
): StaticTile(screen, name, TileType.TRAP, description, 1, 0, 0) {
  /**
   * Traps show no hp, and their frame is drawn on TRAP_FRAME.
   */
  override val tileFrame: TileFrame = TileFrame(screen, this, false, Layer.TRAP_FRAME)

  /**
   * Traps draw on their own layer and can't be set alight or shocked by default. Subclasses may
   * re-enable superFlammable afterwards.
   */
  init {
    drawComponent.layer = Layer.TRAPS
    flammable = false
    superFlammable = false
    shockable = false
    superShockable = false
  }

  // region Events
  open fun onTriggered(slidingTile: BaseTile, direction: Direction) {
    // do nothing -- overridden by implementing classes
  }
  // endregion

  override fun removeFromBoard() {
    // On non-play screens there is no board, so removal does nothing.
    if (screen is PlayScreen)
      screen.board.removeTrap(this)
  }

  // region Action/Effects
  override fun burn(causeOfDeathText: String?, effectMultiplier: Float) {
    // The burst and smoke always play, even when the trap survives the fire.
    screen.effects.animatedEffect(
        "fire-burst", 0.07f,
        centerX, centerY, 0f, Layer.TRAP_EFFECTS
    )
    screen.effects.fadeEffect(
        "smoke", centerX, centerY, Layer.TRAP_EFFECTS
    )
    RogueSlide.assets.queueSound(fireBurstSfxFilename())
    // traps burn up if super flammable
    if (superFlammable) {
      // Damage equal to current hp destroys the trap outright.
      takeNonTileDamage(hp, false)
      critTextEffect()
      screen.effects.animatedEffect(
          "fire", 0.07f, centerX, centerY, 0f, Layer.TILE_EFFECTS, true, true
      )
    }
  }
  // endregion
}
