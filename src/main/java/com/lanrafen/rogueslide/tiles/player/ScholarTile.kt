/*
 * Defines the scholar player class, which leans on scrolls rather than combat. It passes a scroll
 * effect multiplier of 2 to PlayerTile and lists two ability icons. Its damage growth alternates
 * between level-ups by rewriting dmgPerLevel just before the base level-up logic runs.
 */
package com.lanrafen.rogueslide.tiles.player

import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.CharacterSelectOption
import com.lanrafen.rogueslide.tiles.AbilityIcon
import com.lanrafen.rogueslide.tiles.MenuTileDrawable
import com.lanrafen.rogueslide.tiles.TileType

/**
 * The unnamed arguments 5, 0 and 0 match the +5 HP with no fixed damage or crit gain in
 * menuDescription. scrollEffectMultiplier is named and doubles scroll effects.
 */
class ScholarTile(screen: BaseScreen): PlayerTile(
    screen,
    PlayerClass.SCHOLAR,
    5,
    0,
    0,
    100,
    2.25f,
    scrollEffectMultiplier = 2f,
) {
    init {
        invertFacing = true
        adjustedScale = 0.9f

        abilities.add(AbilityIcon("perceptive-tooltip",
            "Perceptive", constants.perceptiveIconGold,
            "Increased chance of finding scrolls"))
        abilities.add(AbilityIcon("well-read-tooltip",
            "Well-read", constants.wellReadIconBrown,
            "Scrolls are more effective"))
    }

    /**
     * dmgPerLevel is rewritten on every call, so no earlier value carries over. The player level
     * is read before super.levelUp runs. Example: level 2 gives 2 % 2 == 0, so dmgPerLevel is 1.
     * Level 3 gives dmgPerLevel 0.
     */
    override fun levelUp(syncHUD: Boolean) {
        // only gain damage on every other level-up
        dmgPerLevel = if (RogueSlide.gameState.player.level % 2 == 0) 1 else 0
        super.levelUp(syncHUD)
    }
    companion object: CharacterSelectOption {
        override val playerClass = PlayerClass.SCHOLAR
        override val menuDrawable = MenuTileDrawable(PlayerClass.SCHOLAR.assetName, TileType.PLAYER,
            adjustedScale = 0.9f)
        override val menuDescription = "The bookworm.\n\n" +
                "Increased chance of [scrollIconTan]finding scrolls[].\n" +
                "Scrolls are [critIconGold]more effective[].\n\n" +
                "With each level-up, gain [hpIconPink]+5 HP[].\n" +
                "Once every other level-up, gain [dmgIconRed]+1 damage[]."
    }
}
