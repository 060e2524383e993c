/*
 * Holds one scale animation from startScale to endScale over duration seconds. ScaleTweenSystem
 * advances elapsed, writes scale and calls callback when done, and reset() lets the same instance
 * start a new tween.
 */
package com.lanrafen.rogueslide

import com.badlogic.ashley.core.Component
import com.badlogic.gdx.math.Interpolation

class ScaleTweenComponent(var startScale: Float = 0f,
                          var endScale: Float = 0f,
                          var duration: Float = 0.35f,
                          var interpolation: Interpolation = Interpolation.swingOut,
                          var callback: () -> Unit = {}
) : Component {
    var elapsed = 0f
    // Starts at the constructor's startScale, since property initializers run after the
    // constructor parameters are set.
    var scale = this.startScale

    fun reset(startScale: Float,
              endScale: Float,
              duration: Float = 0.35f,
              interpolation: Interpolation = Interpolation.swingOut,
              callback: () -> Unit = {}) {
        scale = startScale
        elapsed = 0f

        // customizable params
        this.startScale = startScale
        this.endScale = endScale
        this.duration = duration
        this.interpolation = interpolation
        this.callback = callback
    }
}
