/*
 * Defines a ranged skeleton enemy whose bow behaviour comes from delegating IArcher to
 * SkeletonArcherImplementation. Damage queues a hit sound before the inherited damage handling.
 * Death queues a bone-pile sound, drops a named BonePileTile on the archer's cell with dust and
 * bone effects, then runs the inherited death logic.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen

class SkeletonArcherTile(screen: BaseScreen) : EnemyTile(screen, "skeleton-archer", "Archer", 12, 0, 0, 1, attackEffectName = "attack-pierce"), IArcher by SkeletonArcherImplementation(screen) {
    /**
     * Picked once at construction; uniqueName below is a getter, so it draws a fresh random name
     * on every read.
     */
    override val killVerb = listOf("shot", "pierced", "sniped").shuffled().first()
    override val uniqueName get() = skellyNames.shuffled().first()
    override val attackSfxFilename get() = bowSfxFilename()

    /**
     * exp is set before the super call so the inherited handler sees 12; shatter does the same.
     */
    override fun incinerate(causeOfDeathText: String?) {
        exp = 12
        super.incinerate(causeOfDeathText)
    }

    override fun shatter() {
        exp = 12
        super.shatter()
    }

    /**
     * Empty, so bumping into another tile has no effect for this enemy.
     */
    override fun onCollide(nextTile: BaseTile, direction: Direction) {}

    override fun onDamage(amount: Int, attackingTile: BaseTile?, direction: Direction?, showDamage: Boolean, modifier: Int) {
        RogueSlide.assets.queueSound(skeletonHitSfxFilename())
        super.onDamage(amount, attackingTile, direction, showDamage, modifier)
    }

    override fun onDie(killer: BaseTile?, causeOfDeathText: String?) {
        RogueSlide.assets.queueSound(bonePileSfxFilename())
        val boneTile = BonePileTile(screen, uniqueName)
        (screen as PlayScreen).board.placeTile(boneTile, tx, ty)
        screen.effects.fadeEffect("dust", centerX, centerY)
        screen.effects.boneBurst(centerX, centerY)
        super.onDie(killer, causeOfDeathText)
    }

    init {
        invertFacing = true
        // Spine mix times in seconds: 0.2 when blending into the attack, 0.5 when blending back to
        // idle.
        animationStateData.setMix("idle", "attack", 0.2f)
        animationStateData.setMix("attack", "idle", 0.5f)
        abilities.add(AbilityIcon("ranged-tooltip", "Ranged", constants.rangedIconRed, "Attacks with bow"))
        abilities.add(AbilityIcon("reanimate-tooltip", "Reanimate", constants.reanimateIconGray, "Reanimates if not cleared"))
    }
}
