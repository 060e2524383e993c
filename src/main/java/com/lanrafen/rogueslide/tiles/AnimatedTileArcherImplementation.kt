package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.utils.Timer
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen

/**
 * Shoots along the slide: when the archer's slide ends, the first tile ahead of it in the slide
 * direction gets an arrow, the arrowName spine flying there at arrowSpeed, and is attacked when it
 * lands. Subclasses say which tiles are worth an arrow.
 */
abstract class AnimatedTileArcherImplementation(
    private val screen: BaseScreen,
    private val arrowName: String,
    private val arrowSpeed: Float
) : IArcher {

    /**
     * Walks from the cell next to the archer to the board edge and returns the first tile met, or
     * null when the line is empty. Traps are not on this board layer, so arrows fly over them.
     */
    override fun findArrowTarget(thisTile: BaseTile, direction: Direction): BaseTile? {
        // This only works on a PlayScreen; with any other screen the cast throws.
        val tiles = (screen as PlayScreen).board.tiles
        var tx = thisTile.tx + direction.x
        var ty = thisTile.ty + direction.y
        // The board is indexed [row][column], with ty along rows and tx along columns. The walk
        // stops at whichever edge the direction reaches first.
        while (tx in 0 until constants.boardCols && ty in 0 until constants.boardRows) {
            val tile = tiles[ty][tx]
            if (tile != null) return tile
            tx += direction.x
            ty += direction.y
        }
        return null
    }

    /**
     * The board calls this as the slide starts, with the slide's duration. The target is looked up
     * once every tile has reached its cell; a frozen archer does not shoot, as it does not attack
     * on collision either.
     */
    override fun fireArrow(thisTile: BaseTile, direction: Direction, duration: Float) {
        Timer.schedule(object : Timer.Task() {
            override fun run() {
                // Checked when the timer fires rather than when the slide starts, since the archer
                // may die or be frozen during the slide.
                if (thisTile.hp <= 0 || thisTile.status.frozen) return
                // With no tile in line, no arrow is fired.
                val target = findArrowTarget(thisTile, direction) ?: return
                if (!isValidArrowTarget(target)) return

                // The block runs when the arrow arrives.
                screen.effects.projectileEffect(arrowName,
                        thisTile.centerX, thisTile.centerY, target.centerX, target.centerY, arrowSpeed) {
                    // Either tile may have died while the arrow flew.
                    if (thisTile.hp > 0 && target.hp > 0) {
                        // The hit goes in the slide's direction, with the pierce effect.
                        thisTile.attack(target, direction, "attack-pierce", bowSfxFilename())
                        // The turn's queued sounds were played when the slide ended, which is
                        // usually before the arrow lands, so the hit's sounds are played here.
                        RogueSlide.assets.playQueuedSounds()
                    }
                }
            }
        }, duration)
    }
}
