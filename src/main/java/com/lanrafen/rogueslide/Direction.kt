/*
 * Gives the four grid directions, each with a unit x/y step, a rotation in degrees and its
 * reverse.
 */
package com.lanrafen.rogueslide

enum class Direction(val x : Int, val y : Int, val r : Float) {
    LEFT(-1, 0, 180f),
    RIGHT(1, 0, 0f),
    DOWN(0, -1, 270f),
    UP(0, 1, 90f);

    val opposite : Direction
        get() = when (this) {
            LEFT -> RIGHT
            RIGHT -> LEFT
            DOWN -> UP
            UP -> DOWN
        }
}
