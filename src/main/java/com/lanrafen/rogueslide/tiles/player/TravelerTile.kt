/*
 * Defines the plain traveler player class, which relies entirely on PlayerTile defaults. Its
 * growth arguments 5, 1 and 2 match the +5 HP, +1 damage and +2% crit per level-up listed in the
 * menu text.
 */
package com.lanrafen.rogueslide.tiles.player

import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.CharacterSelectOption
import com.lanrafen.rogueslide.tiles.MenuTileDrawable
import com.lanrafen.rogueslide.tiles.TileType

class TravelerTile(screen: BaseScreen): PlayerTile(
    screen,
    PlayerClass.TRAVELER,
    5,
    1,
    2,
    100,
) {
    /**
     * Uses the default menu scale, unlike the other classes here, which pass 0.9f.
     */
    companion object: CharacterSelectOption {
        override val playerClass = PlayerClass.TRAVELER
        override val menuDrawable = MenuTileDrawable(PlayerClass.TRAVELER.assetName, TileType.PLAYER)
        override val menuDescription = "The classic experience.\n\n" +
                "With each level-up, gain [hpIconPink]+5 HP[],\n" +
                "[dmgIconRed]+1 damage[], and [critIconGold]+2% critical chance[]."
    }
}
