/*
 * A potion that heals the player 3 HP on pickup and lists that heal as an ability.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.tiles.player.PlayerTile

class HealthPotion(screen: BaseScreen) : PotionTile(screen, "health-potion", "Health Potion") {

    init {
        // The tooltip repeats the 3 HP used in onPickup, so both must change together.
        abilities.add(AbilityIcon("hp-tooltip", "Heal", constants.hpIconPink, "Heals 3 HP (player only)"))
    }

    override fun onPickup(player: PlayerTile) {
        // Heals before super.onPickup, which consumes the potion.
        player.heal(3)
        super.onPickup(player)
    }
}
