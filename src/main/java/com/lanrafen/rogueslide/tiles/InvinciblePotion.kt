/*
 * Potion that makes the player invincible on pickup, then runs the base potion pickup handling.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.tiles.player.PlayerTile

class InvinciblePotion(screen: BaseScreen) : PotionTile(screen, "invincible-potion", "Invincible Potion") {
  override fun onPickup(player: PlayerTile) {
    player.becomeInvincible()

    super.onPickup(player)
  }
}
