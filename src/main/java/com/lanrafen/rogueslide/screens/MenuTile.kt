/*
 * An Image tile that rises by 32 and stops being gray when highlighted, and drops back and turns
 * gray otherwise. It can also shake. Its preferred size is the tile constants times the current
 * scale.
 */
package com.lanrafen.rogueslide.screens

import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo
import com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.tiles.MenuTileDrawable

open class MenuTile(private val menuTileDrawable: MenuTileDrawable) : Image(menuTileDrawable) {

    /**
     * The resting height used by shake. It matches the y that the highlighted setter animates to.
     */
    private val baseY
        get() = if (highlighted) 32f else 0f

    var highlighted = false
        set(isOn) {
            field = isOn
            menuTileDrawable.gray = !isOn
            val offsetY = if (isOn) 32f else 0f
            addAction(moveTo(x, offsetY, 0.25f, Interpolation.swingOut))
        }

    var disabled: Boolean = false
        get() = menuTileDrawable.disabled
        set(value) {
            menuTileDrawable.disabled = value
            field = value
        }

    fun shake() {
        // Snaps 32 below the resting height at once, then springs back elastically over 0.45s.
        addAction(sequence(
            moveTo(x, baseY - 32f),
            moveTo(x, baseY, 0.45f, Interpolation.elasticOut)))
    }

    override fun getPrefWidth(): Float {
        return constants.tileWidth * scaleX
    }

    override fun getPrefHeight(): Float {
        return constants.tileHeight * scaleY
    }
}
