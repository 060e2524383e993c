/*
 * A scroll ability that casts an IceSpell bound to its player tile. Assigning a new tile rebuilds
 * the spell for that tile and its screen.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.spells.IceSpell
import com.lanrafen.rogueslide.spells.Spell
import com.lanrafen.rogueslide.tiles.player.PlayerTile

class IceScrollAbility(tile: PlayerTile) : ScrollAbility(tile, "ice-scroll") {

    override var tile: PlayerTile = tile
        set(value) {
            field = value
            // The tile's screen must be a PlayScreen, or the cast throws ClassCastException.
            spell = IceSpell(value.screen as PlayScreen, value)
        }

    override var spell: Spell = IceSpell(tile.screen as PlayScreen, tile)

}
