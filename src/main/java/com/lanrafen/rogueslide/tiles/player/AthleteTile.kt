package com.lanrafen.rogueslide.tiles.player

import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.CharacterSelectOption
import com.lanrafen.rogueslide.tiles.MenuTileDrawable
import com.lanrafen.rogueslide.tiles.TileType

/**
 * Levels like the Traveler (+5 HP, +1 damage, +2% crit); its perk is in ChestTile, which gives it
 * 45 exp for a broken chest instead of 30.
 */
class AthleteTile(screen: BaseScreen): PlayerTile(
    screen,
    PlayerClass.ATHLETE,
    5,
    1,
    2,
    100,
) {
    /**
     * What the character select shows for the Athlete, held on the class so no tile has to be
     * built for it.
     */
    companion object: CharacterSelectOption {
        override val playerClass = PlayerClass.ATHLETE
        override val menuDrawable = MenuTileDrawable(PlayerClass.ATHLETE.assetName, TileType.PLAYER)
        /**
         * The chest perk of 45 exp in place of 30 is the 50% more that this text promises.
         */
        override val menuDescription = "The treasure hunter.\n\n" +
                "Gains [expIconBlue]50% more exp[] from chests.\n\n" +
                "With each level-up, gain [hpIconPink]+5 HP[],\n" +
                "[dmgIconRed]+1 damage[], and [critIconGold]+2% critical chance[]."
    }
}
