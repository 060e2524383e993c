/*
 * Picks the targets of a fire spell and applies its effect to each. gatherTargets takes every
 * space in the caster's row and column, delayed by distance. It then spreads from super-flammable
 * targets through adjacent super-flammable or webbed tiles, with one visited grid shared across
 * the whole spread. onTargetHit burns whatever stands on a space or, on an empty space, plays a
 * burst with smoke and sound.
 */
package com.lanrafen.rogueslide.spells

import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.tiles.BaseTile
import com.lanrafen.rogueslide.tiles.DragonTile
import com.lanrafen.rogueslide.tiles.fireBurstSfxFilename
import com.lanrafen.rogueslide.tiles.player.PlayerTile
import kotlin.math.abs
import kotlin.math.max

class FireSpell(screen: PlayScreen, caster: BaseTile) : Spell(screen, caster) {
    private val delayTime = 0.05f
    private val board = screen.board
    /**
     * Only a player caster is credited with kills in onTargetHit.
     */
    private val collectExp = caster is PlayerTile
    /**
     * Player casts are scaled by the player's scroll multiplier; any other caster uses 1.
     */
    private val effectMultiplier = if (caster is PlayerTile) RogueSlide.gameState.player.scrollEffectMultiplier else 1f
    /**
     * Passed to burn; null for every caster except a dragon.
     */
    private val causeOfDeathText = if (caster is DragonTile) "I couldn't get away from the dragon's fire-breath in time!" else null

    override fun isCriticalTarget(tile: BaseTile) = tile.superFlammable

    override fun gatherTargets() {
        val targetedSpaces = ArrayList<SpellTarget>()

        // First target those in line with the caster's tx and ty
        (0 until constants.boardCols).forEach { tx ->
            (0 until constants.boardRows).forEach { ty ->
                if ((tx == caster.tx || ty == caster.ty) && (tx != caster.tx || ty != caster.ty)) {
                    // Delay grows 0.05 s per space from the caster, so a space three columns away
                    // waits 0.15 s. One axis difference is always zero here, so max is just the
                    // distance along the line.
                    val delay = delayTime * max(abs(tx - caster.tx), abs(ty - caster.ty))
                    // Falls back to a trap when no tile stands there; empty spaces stay targets
                    // with a null tile.
                    val tile = board.tileAt(tx, ty) ?: board.trapAt(tx, ty)
                    targetedSpaces += SpellTarget(tx, ty, delay, tile)
                }
            }
        }

        // Keep a record of all spaces we've visited, so we
        // don't loop infinitely and overwrite tile delays.
        val spacesVisited = Array(constants.boardRows) { arrayOfNulls<Boolean>(constants.boardCols) }
        // Marks the line spaces first so the spread cannot add them again with a different delay;
        // the caster's own space is left unmarked.
        targetedSpaces.forEach {
            spacesVisited[it.ty][it.tx] = true
        }

        // Next, spread to other flammable tiles connected to those we just targeted
        val targetsFromSpread = ArrayList<SpellTarget>()
        targetedSpaces.forEach {
            spreadFire(it, targetsFromSpread, spacesVisited)
        }

        // Combine all the targeted spaces into one list
        setTargets((targetedSpaces + targetsFromSpread).toTypedArray())
    }

    private fun spreadFire(current: SpellTarget, acc: ArrayList<SpellTarget>, spacesVisited: Array<Array<Boolean?>>) {
        val tile = current.tile ?: return
        // Only a super-flammable target passes fire on, trying its four neighbours in turn.
        if (tile.superFlammable) {
            spreadFireRec(current.tx + 1, current.ty, current.delay, acc, spacesVisited)
            spreadFireRec(current.tx - 1, current.ty, current.delay, acc, spacesVisited)
            spreadFireRec(current.tx, current.ty + 1, current.delay, acc, spacesVisited)
            spreadFireRec(current.tx, current.ty - 1, current.delay, acc, spacesVisited)
        }
    }

    private fun spreadFireRec(tx: Int, ty: Int, delay: Float, acc: ArrayList<SpellTarget>, spacesVisited: Array<Array<Boolean?>>) {
        val outOfBounds = tx < 0 || tx >= constants.boardCols || ty < 0 || ty >= constants.boardRows
        // Bounds are checked first, so the grid is only indexed on the board; null means
        // unvisited.
        val alreadyVisited = !outOfBounds && spacesVisited[ty][tx] != null
        if (!outOfBounds && !alreadyVisited) {
            // Marked before the tile test, so a space that fails it is never tried again from
            // another direction.
            spacesVisited[ty][tx] = true
            val tile = board.tileAt(tx, ty) ?: board.trapAt(tx, ty)
            if (tile != null && tile != caster && (tile.superFlammable || tile.status.webbed)) {
                // Spread tiles reuse the delay of the line target they came from, so a whole chain
                // catches fire at once.
                acc += SpellTarget(tx, ty, delay, tile)
                spreadFireRec(tx + 1, ty, delay, acc, spacesVisited)
                spreadFireRec(tx - 1, ty, delay, acc, spacesVisited)
                spreadFireRec(tx, ty + 1, delay, acc, spacesVisited)
                spreadFireRec(tx, ty - 1, delay, acc, spacesVisited)
            } else {
                tile?.status?.removeWebbed()
            }
        }
    }

    override fun onTargetHit(target: SpellTarget) {
        if (target.tile != null) {
            target.tile.burn(causeOfDeathText, effectMultiplier)
            if (collectExp && target.tile.hp <= 0) {
                caster.onKill(target.tile)
            }
        } else {
            // Pixel centre of the empty space: column 2 gives tileOriginX plus 2.5 tile widths.
            val centerX = constants.tileOriginX + target.tx * constants.tileWidth + constants.tileWidth / 2
            val centerY = constants.tileOriginY + target.ty * constants.tileHeight + constants.tileHeight / 2
            screen.effects.animatedEffect("fire-burst", 0.07f, centerX, centerY)
            screen.effects.fadeEffect("smoke", centerX, centerY)
            RogueSlide.assets.playSound(fireBurstSfxFilename(), 0.75f)
        }
    }
}
