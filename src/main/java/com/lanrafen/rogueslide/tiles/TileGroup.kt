/*
 * Coordinates the tiles of one multi-tile enemy so they slide, take damage and die as a unit,
 * caching a shared move distance for the turn until a member clears it.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.screens.PlayScreen

class TileGroup {
    internal var tiles = mutableListOf<TileGroupMember>()
    internal var turnMovement: Int? = null

    fun getMove(direction: Direction): Int {
        if (turnMovement != null) {
            return turnMovement!!
        }
        tiles.forEach { tile ->
            tile.computeTurnMovement(direction)
        }

        // The group moves only as far as its most blocked member; members able to move 2 and 1
        // give 1. At least one member is needed, since minOf throws on an empty list.
        turnMovement = tiles.minOf { it.turnMovement }
        return turnMovement!!
    }

    fun die() {
        // exp explosion
        if (RogueSlide.gameState.player.collectsExp) {
            val vincentAdultman = tiles.first()
            val screen = vincentAdultman.screen as PlayScreen
            for (x in 0 until 500) {
                screen.effects.expEffect(screen.board.player, vincentAdultman.centerX, vincentAdultman.centerY)
            }
        }
        RogueSlide.assets.playSound(ghostSfxFilename())
        tiles.forEach { it.removeFromGame() }
    }

    fun damageAll(dmg: Int) {
        tiles.forEach { it.hp -= dmg }
    }
}
