/*
 * Loot container that no element can hurt; each chest built raises the board's chest counter. When
 * a player tile kills it, it drops a scroll into its cell if that cell is free and sends one
 * experience effect per point, but only if the player collects experience.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.tiles.player.AthleteTile
import com.lanrafen.rogueslide.tiles.player.PlayerTile

class ChestTile(screen: PlayScreen) :
    StaticTile(screen, "chest", TileType.CHEST, "Chest", 3, 0, 0) {

    override val tileFrame = TileFrame(screen, this)

    init {
        flammable = false
        superFlammable = false
        shockable = false
        superShockable = false
        freezable = false
        superFreezable = false
        abilities.add(AbilityIcon("pickaxe-tooltip", "Sturdy", constants.pickaxeIconGray, "Can only be damaged by tiles with \"pickaxe\" ability"))
        screen.board.numChestsSpawned++
    }

    override fun onDie(killer: BaseTile?, causeOfDeathText: String?) {
        screen.effects.fadeEffect("dust", centerX, centerY)
        RogueSlide.assets.queueSound(chestOpenSfxFilename())
        if (killer is PlayerTile) {
            dropLoot(killer)
        }
        super.onDie(killer, null)
    }

    private fun dropLoot(player: PlayerTile) {
        val screen = screen as PlayScreen

        // A killing attack has already taken the chest off the board, so its own cell is normally
        // open here.
        if (screen.board.isOpen(tx, ty)) {
            val scroll = ScrollTile(screen)
            screen.board.placeTile(scroll, tx, ty)
        }

        // AthleteTile killers get 45 points; every other player tile gets 30.
        val exp = if (player is AthleteTile) 45 else 30

        if (RogueSlide.gameState.player.collectsExp) {
            for (i in 0 until exp) {
                screen.effects.expEffect(player, centerX, centerY)
            }
        }
    }
}
