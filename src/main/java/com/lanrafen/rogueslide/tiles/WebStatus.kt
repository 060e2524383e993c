/*
 * Draws a web image over a tile while the status is active and follows the tile's centre on each
 * update. onApply activates it by removing the inactive component, shaking the tile and playing
 * the web sound. onRemove marks it inactive again, with the same sound and a fading web effect.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.InactiveComponent
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.screens.BaseScreen

internal class WebStatus(tile: BaseTile, screen: BaseScreen) : TileStatus(tile, screen) {

    private val img: TextureRegion

    init {
        val effectsAtlas = RogueSlide.assets.get("img/packed/effects.atlas",
                TextureAtlas::class.java)
        img = effectsAtlas.findRegion("web")
    }

    override fun onApply(effectMultiplier: Float) {
        remove(InactiveComponent::class.java)
        tile.shake(Direction.LEFT)
        RogueSlide.assets.queueSound(webSfxFilename())
    }

    override fun onRemove() {
        // Keeps a second removal from replaying the sound and the fade.
        if (inactive) return
        add(inactiveComp)
        RogueSlide.assets.queueSound(webSfxFilename())
        screen.effects.fadeEffect("web", tile.centerX, tile.centerY, Layer.TILE_EFFECTS,
                true, 1f, 3f, 0.5f, 0f, 4f)
    }

    override fun update(delta: Float) {
        // Tracks the tile on every update so the web moves with a sliding tile.
        position.x = tile.centerX
        position.y = tile.centerY
    }

    override fun draw(x: Float, y: Float, scale: Float) {
        // Subtracts half the region size so the image is centred on x, y.
        val drawX = x - img.regionWidth / 2
        val drawY = y - img.regionHeight / 2
        RogueSlide.batch.draw(img, drawX, drawY)
    }
}
