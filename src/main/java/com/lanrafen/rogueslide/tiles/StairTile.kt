/*
 * A stairs tile: a non-massive static tile with zero hp, attack and move, drawn on the stairs
 * layers, whose frame hides hp and which clears every fire, shock and freeze flag.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.screens.BaseScreen

class StairTile(screen: BaseScreen, name: String) : StaticTile(screen, name, TileType.STAIRS, "Stairs", 0, baseAttack = 0, baseMove = 0, massive = false) {
    override val tileFrame = TileFrame(screen, this, showHp = false, layer = Layer.STAIRS_FRAME)

    init {
        this.drawComponent.layer = Layer.STAIRS

        this.flammable = false
        this.superFlammable = false
        this.shockable = false
        this.superShockable = false
        this.freezable = false
    }
}
