package com.lanrafen.rogueslide

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Interpolation

/**
 * Describes one move of an entity from a start point to an end point over duration seconds, with a
 * callback for arrival; PositionTweenSystem advances elapsed and removes the component when it
 * finishes.
 */
class PositionTweenComponent(
    var startX: Float = 0f,
    var startY: Float = 0f,
    var endX: Float = 0f,
    var endY: Float = 0f,
    /** in seconds */
    var duration: Float = 0.15f,
    var interpolation: Interpolation = Interpolation.slowFast,
    var callback: () -> Unit = {}
) : Component {
    var elapsed: Float = 0f

    fun reset(
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        duration: Float = constants.tileSlideTime,
        interpolation: Interpolation = Interpolation.slowFast,
        callback: () -> Unit = {}
    ) {
        this.startX = startX
        this.startY = startY
        this.endX = endX
        this.endY = endY
        this.duration = duration
        this.interpolation = interpolation
        this.callback = callback
        // Zeroing elapsed lets a reused component start over; a leftover value would make the
        // tween jump toward its end.
        this.elapsed = 0f
    }
}
