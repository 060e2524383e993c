/*
 * Scroll ability whose lightning spell is rebuilt whenever the tile is reassigned, so the spell
 * follows the current player tile.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.spells.LightningSpell
import com.lanrafen.rogueslide.spells.Spell
import com.lanrafen.rogueslide.tiles.player.PlayerTile

class LightningScrollAbility(tile: PlayerTile) : ScrollAbility(tile, "lightning-scroll") {
  override var spell: Spell = LightningSpell(tile.screen as PlayScreen, tile)

  override var tile: PlayerTile = tile
    set(value) {
      field = value
      spell = LightningSpell(value.screen as PlayScreen, value)
    }
}
