/*
 * Shocks every shockable or super-shockable tile on the board except the caster at once, crediting
 * only a player caster with kills, and plays a lightning sound when cast.
 */
package com.lanrafen.rogueslide.spells

import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.tiles.BaseTile
import com.lanrafen.rogueslide.tiles.lightningSfxFilename
import com.lanrafen.rogueslide.tiles.player.PlayerTile

class LightningSpell(screen: PlayScreen, caster: BaseTile) : Spell(screen, caster) {
    /**
     * Player casts are scaled by the scroll multiplier; other casters use 1.
     */
    private val effectMultiplier = if (caster is PlayerTile) RogueSlide.gameState.player.scrollEffectMultiplier else 1f

    override fun isCriticalTarget(tile: BaseTile) = tile.superShockable

    override fun gatherTargets() {
        val targets = screen.board.tiles.flatten()
                .filterNotNull()
                .filter { it != caster && (it.shockable || it.superShockable) }
                .map { SpellTarget(it.tx, it.ty, tile = it) }

        setTargets(targets.toTypedArray())
    }

    override fun onTargetHit(target: SpellTarget) {
        target.tile?.let {
            it.shock(effectMultiplier)
            if (caster is PlayerTile && it.hp <= 0) {
                caster.onKill(it)
            }
        }
    }

    override fun onCastEffect() {
        RogueSlide.assets.playSound(lightningSfxFilename(), 0.75f)
    }
}
