/*
 * Turns a fast fling into one of four direction callbacks by wrapping a DirectionListener in a
 * gesture adapter that is handed to libGDX's GestureDetector.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.input.GestureDetector

class SimpleDirectionGestureDetector(directionListener: DirectionListener) : GestureDetector(DirectionGestureListener(directionListener)) {
    interface DirectionListener {
        fun onLeft()
        fun onRight()
        fun onUp()
        fun onDown()
    }

    private class DirectionGestureListener(var directionListener: DirectionListener) : GestureAdapter() {

        override fun fling(velocityX: Float, velocityY: Float, button: Int): Boolean {
            // Flings under 500 on both axes are ignored, and returning false leaves the gesture
            // unhandled.
            if (Math.max(Math.abs(velocityX), Math.abs(velocityY)) < 500)
                return false
            // The faster axis wins, and ties go vertical: vx -600 with vy 300 calls onLeft().
            if (Math.abs(velocityX) > Math.abs(velocityY)) {
                if (velocityX > 0)
                    directionListener.onRight()
                else
                    directionListener.onLeft()
            } else {
                // Screen y grows downward in libGDX touch coordinates, so a positive velocityY is
                // a downward swipe.
                if (velocityY > 0)
                    directionListener.onDown()
                else
                    directionListener.onUp()
            }
            return true
        }
    }
}
