/*
 * Defines the melee skeleton enemy, which keeps one random name from skellyNames. On death it
 * leaves a BonePileTile carrying that name, but only when its board cell is open. Damage and death
 * each queue a sound before deferring to EnemyTile.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen

class SkeletonTile(screen: BaseScreen, private var skellyName: String?) : EnemyTile(screen, "skeleton", "Skeleton", 12, 0) {
    /**
     * Without a name, the skeleton picks one lazily in uniqueName.
     */
    constructor(screen: BaseScreen) : this(screen, null)

    override val killVerb = listOf("slashed", "stabbed", "cut", "sliced", "slit").shuffled().first()

    override fun incinerate(causeOfDeathText: String?) {
        exp = 12
        super.incinerate(causeOfDeathText)
    }

    override fun shatter() {
        exp = 12
        super.shatter()
    }

    /**
     * Picks once and caches the result in skellyName, so the bone pile and any later reads get the
     * same name.
     */
    override val uniqueName: String get() {
        if (skellyName == null) {
            skellyName = skellyNames.shuffled().first()
        }
        return skellyName!!
    }

    override fun onDamage(amount: Int, attackingTile: BaseTile?, direction: Direction?, showDamage: Boolean, modifier: Int) {
        RogueSlide.assets.queueSound(skeletonHitSfxFilename())
        super.onDamage(amount, attackingTile, direction, showDamage, modifier)
    }

    override fun onDie(killer: BaseTile?, causeOfDeathText: String?) {
        RogueSlide.assets.queueSound(bonePileSfxFilename())
        val playScreen = screen as PlayScreen
        // The cast assumes a PlayScreen; the pile and its effects are skipped when the cell is not
        // open.
        if (playScreen.board.isOpen(tx, ty)) {
            val boneTile = BonePileTile(screen, uniqueName)
            playScreen.board.placeTile(boneTile, tx, ty)
            screen.effects.fadeEffect("dust", centerX, centerY)
            screen.effects.boneBurst(centerX, centerY)
        }
        super.onDie(killer, causeOfDeathText)
    }

    init {
        abilities.add(AbilityIcon("reanimate-tooltip", "Reanimate", constants.reanimateIconGray, "Reanimates if not cleared"))
    }
}
