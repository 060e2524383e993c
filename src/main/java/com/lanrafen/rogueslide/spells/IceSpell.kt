/*
 * Freezes every freezable or super-freezable tile on the board except the caster, all in one step.
 * It plays a blizzard sound while snowflake effects drift across the screen for about a second.
 */
package com.lanrafen.rogueslide.spells

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Timer
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.tiles.BaseTile
import com.lanrafen.rogueslide.tiles.blizzardSfxFilename
import com.lanrafen.rogueslide.tiles.player.PlayerTile

class IceSpell(screen: PlayScreen, caster: BaseTile) : Spell(screen, caster) {
    private val effectMultiplier = if (caster is PlayerTile) RogueSlide.gameState.player.scrollEffectMultiplier else 1f

    override fun isCriticalTarget(tile: BaseTile) = tile.superFreezable

    override fun gatherTargets() {
        // Only the tiles grid is scanned, and targets keep the default delay.
        val targets = screen.board.tiles.flatten()
                .filterNotNull()
                .filter { (it.freezable || it.superFreezable) && it != caster }
                .map { SpellTarget(it.tx, it.ty, tile = it) }

        setTargets(targets.toTypedArray())
    }

    override fun onTargetHit(target: SpellTarget) {
        target.tile?.let {
            it.freeze(effectMultiplier)
            // Any caster, not only the player, is credited with the kill here.
            if (it.hp <= 0) {
                caster.onKill(it)
            }
        }
    }

    override fun onCastEffect() {
        RogueSlide.assets.playSound(blizzardSfxFilename())

        // Runs at once, then every 0.015 s with a repeat count of 66 (1 / 0.015 truncated). Each
        // run adds 51 flakes that start within the view plus a 200-unit margin and drift left and
        // down.
        Timer.schedule(object : Timer.Task() {
            override fun run() {
                (0..50).forEach {
                    val x = MathUtils.random(constants.viewWidth + 200f)
                    val y = MathUtils.random(constants.viewHeight + 200f)
                    screen.effects.staticEffect("snowflake-${MathUtils.random(1, 5)}", x, y, x - MathUtils.random(50, 250), y - MathUtils.random(100, 500), 1f, rotation = MathUtils.random(360f), rotationSpeed = MathUtils.random(1000f))
                }
            }
        }, 0f, 0.015f, (1f / 0.015f).toInt())
    }
}
