/*
 * Contract for arrow-shooting tiles: find a target in a direction, validate it, then fire over a
 * duration.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.Direction

interface IArcher {
    fun findArrowTarget(thisTile: BaseTile, direction: Direction): BaseTile?
    fun isValidArrowTarget(target: BaseTile): Boolean
    fun fireArrow(thisTile: BaseTile, direction: Direction, duration: Float)
}
