/*
 * Defines the Zombo player class, which does not grow with level-ups: its per-level arguments are
 * zero. It hits for 5 base damage and ignores webs through canGetStuck = false. It replaces item
 * pickup so that potions and frozen items get punched instead of used. Kills of enemies that were
 * not killed by spells have a small chance to heal it before the normal kill handling runs.
 */
package com.lanrafen.rogueslide.tiles.player

import com.badlogic.gdx.math.MathUtils
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.CharacterSelectOption
import com.lanrafen.rogueslide.tiles.AbilityIcon
import com.lanrafen.rogueslide.tiles.BaseTile
import com.lanrafen.rogueslide.tiles.EnemyTile
import com.lanrafen.rogueslide.tiles.ItemTile
import com.lanrafen.rogueslide.tiles.MenuTileDrawable
import com.lanrafen.rogueslide.tiles.PotionTile
import com.lanrafen.rogueslide.tiles.TileType
import com.lanrafen.rogueslide.tiles.gulpSfxFilename

/**
 * The three zeros match the "Doesn't level up" weakness. The final positional 1 and canGetStuck
 * are passed to PlayerTile.
 */
class ZomboTile(screen: BaseScreen): PlayerTile(
    screen,
    PlayerClass.ZOMBO,
    0,
    0,
    0,
    1,
    canGetStuck = false,
) {
    init {
        // Zombo hits for 5 instead of the default base attack of 1.
        baseAttack = 5

        adjustedScale = 0.9f

        abilities.add(AbilityIcon("ravenous-tooltip",
            "Ravenous", constants.hpIconPink,
            "Chance to gain HP on kill"))
        abilities.add(AbilityIcon("crypt-dweller-tooltip",
            "Crypt-dweller", constants.brown,
            "Doesn't get stuck in spiderwebs"))
        weaknesses.add(AbilityIcon("mindless-tooltip",
            "Mindless", constants.hpIconPink,
            "Doesn't level-up"))
        weaknesses.add(AbilityIcon("dead-tooltip",
            "Dead", constants.dmgIconRed,
            "Can't use potions"))
    }

    /**
     * Items that are neither potions nor frozen are picked up. The cast assumes they are ItemTile
     * instances and throws otherwise. Potions and frozen items take a fixed 1-damage attack with
     * the normal attack sound.
     */
    override fun onItemCollide(itemTile: BaseTile, direction: Direction) {
        // can't use potions (or frozen items), just sucker-punch
        if (itemTile !is PotionTile && !itemTile.status.frozen) {
            (itemTile as ItemTile).onPickup(this)
        } else {
            attack(itemTile, direction,
                sfxFileName = attackSfxFilename, dmg = 1)
        }
    }

    override fun onKill(killed: BaseTile) {
        // chance to heal when you get a kill
        val isValidFood = killed is EnemyTile && !killed.diedToSpell
        // MathUtils.random() returns a float in [0, 1), so this passes about 6% of the time. On
        // success it heals 3 and plays the gulp sound at 1.5f. super.onKill runs either way, after
        // the heal.
        if (isValidFood && MathUtils.random() < 0.06f) {
            heal(3)
            RogueSlide.assets.queueSound(gulpSfxFilename(), 1.5f)
        }
        super.onKill(killed)
    }

    companion object: CharacterSelectOption {
        override val playerClass = PlayerClass.ZOMBO
        override val menuDrawable = MenuTileDrawable(PlayerClass.ZOMBO.assetName, TileType.PLAYER,
            adjustedScale = 0.9f)
        override val menuDescription = "The mindless crypt-dweller.\n\n" +
                "Starts with [hpIconPink]10 HP[], and deals [dmgIconRed]5 damage[].\n\n" +
                "Doesn't [expIconBlue]level up[]. Can't use [potionIconPink]potions[].\n" +
                "Isn't phased by [webIconLightGray]spider webs[]."
    }
}
