/*
 * Narrows the shared animated archer behaviour for the ranger: only enemy tiles count as arrow
 * targets, and the arrow uses a faster speed. No arrow is fired on a slide where RangerTile has
 * already switched to melee.
 */
package com.lanrafen.rogueslide.tiles.player

import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.tiles.AnimatedTileArcherImplementation
import com.lanrafen.rogueslide.tiles.BaseTile
import com.lanrafen.rogueslide.tiles.TileType

class RangerArcherImplementation(screen: BaseScreen): AnimatedTileArcherImplementation(screen, "ranger-arrow",
    arrowSpeed = 2.5f) {
    override fun isValidArrowTarget(target: BaseTile) =
        target.type == TileType.ENEMY
    /**
     * thisTile must be a RangerTile, since any other tile here makes the cast throw a
     * ClassCastException.
     */
    override fun fireArrow(thisTile: BaseTile, direction: Direction, duration: Float) {
        // don't fire an arrow (in addition to already hitting with melee)
        if ((thisTile as RangerTile).usingMelee) return
        super.fireArrow(thisTile, direction, duration)
    }
}
