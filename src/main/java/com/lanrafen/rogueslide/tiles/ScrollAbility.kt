/*
 * Wraps a Spell behind the player's scroll slot: preview calls pass straight through, and use()
 * runs the whole cast.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.spells.Spell
import com.lanrafen.rogueslide.tiles.player.PlayerTile

abstract class ScrollAbility(
  open var tile: PlayerTile, val name: String
) {
  protected abstract var spell: Spell

  fun startPreview() = spell.startPreview()

  fun stopPreview() = spell.stopPreview()

  fun isPreviewing() = spell.isPreviewing

  /**
   * Plays the sound, casts, shows the effect, then disposes the spell, so one instance supports a
   * single use.
   */
  fun use() {
    RogueSlide.assets.playSound(paperUseSfxFilename())
    spell.cast()
    spell.onCastEffect()
    spell.dispose()
  }
}
