/*
 * Free helpers shared across the game: arrow-key handling, a texture builder that fills a whole
 * texture with one colour, a linear step toward a target value, and a seed taken from the current
 * local date.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Pixmap
import com.badlogic.gdx.graphics.Texture
import java.util.Calendar

fun isDirectionKey(keycode : Int) : Boolean {
    return keycode == Input.Keys.LEFT || keycode == Input.Keys.RIGHT ||
    keycode == Input.Keys.DOWN || keycode == Input.Keys.UP
}

/**
 * Keys other than the four arrows are logged and yield UP, so the result only means something for
 * keys where isDirectionKey is true.
 */
fun keyToDirection(keycode : Int) : Direction {
    return when (keycode) {
        Input.Keys.LEFT -> {
            Direction.LEFT
        }
        Input.Keys.RIGHT -> {
            Direction.RIGHT
        }
        Input.Keys.DOWN -> {
            Direction.DOWN
        }
        Input.Keys.UP -> {
            Direction.UP
        }
        else -> {
            Gdx.app.log("input", "Unhandled key - keycode: $keycode is not a direction key.")
            Direction.UP
        }
    }
}

/**
 * Fills a Pixmap with the colour, uploads it as a Texture, then frees the Pixmap. The caller owns
 * the returned Texture and has to dispose it. The defaults give a view-sized black at 0.9 alpha.
 */
fun createSolidTexture(c: Color = Color(constants.black.r, constants.black.g, constants.black.b, 0.9f), width: Int = constants.viewWidth.toInt(),
                       height: Int = constants.viewHeight.toInt()): Texture {
    val pixmap = Pixmap(width, height, Pixmap.Format.RGBA8888)
    pixmap.setColor(c)
    pixmap.fillRectangle(0, 0, width, height)
    val filterTexture = Texture(pixmap)
    pixmap.dispose()
    return filterTexture
}

/**
 * Moves start by at most inc toward end without overshooting: approach(10, 3, 4) gives 6, and
 * approach(5, 3, 4) gives 3.
 */
fun approach(start: Float, end: Float, inc: Float): Float {
    return if (start > end) {
        Math.max(end, start - inc)
    } else {
        Math.min(end, start + inc)
    }
}

/**
 * Calendar.MONTH counts from zero, so day 5 of the third month gives the prefix 0502 and the
 * four-digit year follows it. The leading zero of the day is lost when the string is parsed as a
 * Long.
 */
fun getDailySeed(): Long {
    val c = Calendar.getInstance()
    val day = c.get(Calendar.DAY_OF_MONTH)
    val month = c.get(Calendar.MONTH)
    val year = c.get(Calendar.YEAR)

    // Day and month are padded to two digits each, so no two dates give the same seed.
    val s = day.toString().padStart(2, '0') + month.toString().padStart(2, '0') + year
    return s.toLong()
}
