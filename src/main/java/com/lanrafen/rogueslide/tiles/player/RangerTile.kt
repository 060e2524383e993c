/*
 * Defines the ranger player class, which hits enemies with arrows and hits anything else in melee.
 * The usingMelee flag decides which one happens on each slide. onPreSlide clears it, onPreCollide
 * sets it when the next tile is not an enemy, and then onCollide and the delegated fireArrow both
 * read it. Arrow handling is delegated to RangerArcherImplementation through IArcher.
 */
package com.lanrafen.rogueslide.tiles.player

import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.CharacterSelectOption
import com.lanrafen.rogueslide.tiles.AbilityIcon
import com.lanrafen.rogueslide.tiles.BaseTile
import com.lanrafen.rogueslide.tiles.IArcher
import com.lanrafen.rogueslide.tiles.MenuTileDrawable
import com.lanrafen.rogueslide.tiles.TileType
import com.lanrafen.rogueslide.tiles.bowSfxFilename

/**
 * The unnamed arguments 3, 1 and 5 match the +3 HP, +1 damage and +5% critical chance per level-up
 * that menuDescription advertises. The IArcher delegate gets the same screen.
 */
class RangerTile(screen: BaseScreen): PlayerTile(
    screen,
    PlayerClass.RANGER,
    3,
    1,
    5,
    100,
), IArcher by RangerArcherImplementation(screen) {
    override val baseMove = 1
    override val attackEffectName = "attack-pierce"

    // used in onPreSlide, onPreCollide, onCollide and RangerArcherImplementation.fireArrow
    var usingMelee = false

    /**
     * The getter calls bowSfxFilename() on every access, so even melee hits use a bow sound.
     */
    override val attackSfxFilename: String
        get() = bowSfxFilename()

    init {
        adjustedScale = 0.9f
        invertFacing = true

        // These set the crossfade times in seconds: 0.2 blending into the attack animation and a
        // slower 0.5 blending back to idle.
        animationStateData.setMix("idle", "attack", 0.2f)
        animationStateData.setMix("attack", "idle", 0.5f)

        abilities.add(AbilityIcon("ranged-tooltip",
            "Ranged", constants.rangedIconRed,
            "Attacks with bow"))
    }

    override fun onPreSlide(direction: Direction) {
        // reset this on every slide
        usingMelee = false
        super.onPreSlide(direction)
    }
    /**
     * Super is not called here. An enemy collision leaves the flag false, as onPreSlide reset it,
     * so the arrow path stays active.
     */
    override fun onPreCollide(nextTile: BaseTile, direction: Direction) {
        // if not colliding with an enemy, use melee attack
        if (nextTile.type != TileType.ENEMY) {
            usingMelee = true
        }
    }
    /**
     * Example: the ranger slides into a non-enemy tile. onPreCollide sets usingMelee to true, so
     * the melee runs through super.onCollide and fireArrow returns early. If the tile is an enemy,
     * both skip the melee.
     */
    override fun onCollide(nextTile: BaseTile, direction: Direction) {
        // enemies are handled by arrows; otherwise use melee attack
        // the `usingMelee` flag is set in the onPreCollide handler
        if (nextTile.type == TileType.ENEMY) return
        if (usingMelee) {
            super.onCollide(nextTile, direction)
        }
    }

    /**
     * Gives the character-select screen this class's drawable and description without needing a
     * RangerTile instance.
     */
    companion object: CharacterSelectOption {
        override val playerClass = PlayerClass.RANGER
        override val menuDrawable = MenuTileDrawable(PlayerClass.RANGER.assetName, TileType.PLAYER,
            adjustedScale = 0.9f)
        override val menuDescription = "The expert sharpshooter.\n\n" +
                "Moves only [moveIconTan]one space per turn[].\n" +
                "Attacks [rangedIconRed]with a bow[].\n\n" +
                "With each level-up, gain [hpIconPink]+3 HP[],\n" +
                "[dmgIconRed]+1 damage[], and [critIconGold]+5% critical chance[]."
    }
}
