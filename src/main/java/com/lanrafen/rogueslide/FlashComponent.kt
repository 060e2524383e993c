/*
 * Holds one entity's flash state: the time left, the current on/off phase and a countdown to the
 * next toggle.
 */
package com.lanrafen.rogueslide

import com.badlogic.ashley.core.Component

class FlashComponent : Component {
    var on = false
    var duration = 1.0f
    val switchTime = .125f
    var switchDuration = switchTime

    fun reset() {
        on = false
        duration = 1.0f
        switchDuration = switchTime
    }
}
