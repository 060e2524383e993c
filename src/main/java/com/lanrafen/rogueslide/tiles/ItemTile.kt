package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.tiles.player.PlayerTile

/**
 * Behavior for any tile that can be picked up by the player.
 */
interface ItemTile {

  /**
   * Called when the player collects this tile.
   */
  fun onPickup(player: PlayerTile)
}
