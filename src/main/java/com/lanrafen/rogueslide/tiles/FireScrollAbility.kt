/*
 * A scroll ability that casts a FireSpell bound to its player tile. Assigning a new tile rebuilds
 * the spell for that tile and its screen.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.spells.FireSpell
import com.lanrafen.rogueslide.spells.Spell
import com.lanrafen.rogueslide.tiles.player.PlayerTile

class FireScrollAbility(tile: PlayerTile) : ScrollAbility(tile, "fire-scroll") {

    override var tile: PlayerTile = tile
        set(value) {
            field = value
            // The tile's screen must be a PlayScreen, or the cast throws ClassCastException.
            spell = FireSpell(value.screen as PlayScreen, value)
        }

    override var spell: Spell = FireSpell(tile.screen as PlayScreen, tile)

}
