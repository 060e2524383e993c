package com.lanrafen.rogueslide

/**
 * Anything DrawSystem can draw: it is handed the entity's position and current scale.
 */
interface Drawable {
    /**
     * Images multiply their own size by scale; text and skeletons ignore it.
     */
    fun draw(x: Float, y: Float, scale: Float)
}
