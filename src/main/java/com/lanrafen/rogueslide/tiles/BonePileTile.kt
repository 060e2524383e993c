/*
 * A skeleton's remains that count down slides and rise again as a SkeletonTile with the same name
 * unless destroyed first. Taking damage and dying only add sounds and bone effects before
 * deferring to the parent.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen

// Skeleton that comes back to life after some time
class BonePileTile(screen: BaseScreen, private val skellyName: String) :
    EnemyTile(screen, "bone-pile", "Bone Pile", 3, 12, 0, 0, frameType = TileType.STONE) {

    override val uniqueName = "$skellyName's Bones"
    override val killVerb = ""

    /**
     * Drops before each slide; after the third slide it reaches 0 and onPostSlide reanimates.
     */
    private var countdown = 3

    init {
        abilities.add(AbilityIcon("reanimate-tooltip", "Reanimate", constants.reanimateIconGray, "Reanimates if not cleared"))
    }

    override val shaking: Boolean get() {
        // Shakes as a warning during the last slide before rising, unless frozen or shocked; those
        // statuses do not pause the countdown here.
        return super.shaking || (!status.frozen && !status.shocked && countdown == 1)
    }

    override fun onPreSlide(direction: Direction) {
        countdown--
        super.onPreSlide(direction)
    }

    override fun onPostSlide(direction: Direction) {
        if (countdown <= 0) {
            // tx and ty survive removal, so the skeleton takes the same cell.
            removeFromGame()
            (screen as PlayScreen).board.placeTile(SkeletonTile(screen, skellyName), tx, ty)
            screen.effects.fadeEffect("dust", centerX, centerY)
            screen.effects.boneBurst(centerX, centerY)
            RogueSlide.assets.queueSound(skeletonAliveSfxFilename())
        }
        super.onPostSlide(direction)
    }

    override fun onDamage(amount: Int, attackingTile: BaseTile?, direction: Direction?, showDamage: Boolean, modifier: Int) {
        RogueSlide.assets.queueSound(skeletonHitSfxFilename())
        super.onDamage(amount, attackingTile, direction, showDamage, modifier)
    }

    override fun onDie(killer: BaseTile?, causeOfDeathText: String?) {
        RogueSlide.assets.queueSound(bonePileSfxFilename())
        screen.effects.fadeEffect("dust", centerX, centerY)
        screen.effects.boneBurst(centerX, centerY)
        super.onDie(killer, causeOfDeathText)
    }
}
