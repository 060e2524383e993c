/*
 * Shows a positive value as a percentage; zero or less reads Fullscreen.
 */
package com.lanrafen.rogueslide.screens

class Percentage(var value: Int) {

    override fun toString(): String {

        return if (value > 0) {
            "$value%"
        } else {
            "Fullscreen"
        }
    }
}
