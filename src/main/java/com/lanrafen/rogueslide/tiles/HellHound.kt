/*
 * An enemy that starts asleep, and while sleeping it neither moves nor deals damage. Any damage or
 * burning wakes it with a sound, the idle animation and an alert effect. Once awake, it moves like
 * other enemies and hits for its base attack of 5 unless frozen. It uses a scratch attack sound
 * and plays a death sound before the skull effect.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen

/**
 * The unnamed 20 is the experience value.
 */
class HellHound(screen: BaseScreen) : EnemyTile(screen, "hell-hound", "Hell Hound", 15, 20,
        baseAttack = 5, attackEffectName = "attack-scratch")
{

    override val killVerb: String = listOf("maimed", "pounced", "clawed", "chewed").shuffled().first()

    override val descriptiveName: String
        get() = "an angry hell-hound"

    override val attackSfxFilename: String
        get() = scratchSfxFilename()

    var sleeping = true

    /**
     * A getter, so waking takes effect on the next read of the move range.
     */
    override val baseMove: Int
        get() = if (sleeping) 0 else constants.boardRows.coerceAtLeast(constants.boardCols)

    override val damage: Int
        get() = if (!sleeping && !status.frozen) baseAttack else 0

    init {
        flammable = true
        superFlammable = false
        sleeping = true
        animationState.setAnimation(0, "sleeping", true)
    }

    private fun awake() {
        // Wakes only once; later hits play no sound.
        if (sleeping) {
            RogueSlide.assets.playSound(houndWakeSfxFilename())
            sleeping = false
            animationState.setAnimation(0, "idle", true)
            screen.effects.alertEffect(centerX, centerY)
        }
    }

    override fun burn(causeOfDeathText: String?, effectMultiplier: Float) {
        awake()
        // The caller's cause-of-death text is dropped and null is passed on.
        super.burn(null, effectMultiplier)
    }

    override fun onDamage(amount: Int, attackingTile: BaseTile?, direction: Direction?,
                showDamage: Boolean, modifier: Int) {
        super.onDamage(amount, attackingTile, direction, showDamage, modifier)
        // Wakes after the inherited damage handling has run.
        awake()
    }

    override fun onDieEffect() {
        RogueSlide.assets.playSound(houndDieSfxFilename(), 0.35f)
        super.onDieEffect()
    }

}
