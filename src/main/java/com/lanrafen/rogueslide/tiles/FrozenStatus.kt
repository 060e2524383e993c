/*
 * Frozen status drawn over a tile. Applying it sets a turn counter from the effect multiplier and
 * starts a repeating snowflake effect. Each turn end counts down until the status removes itself,
 * and shaking reports the last counted turn. Removal marks the status inactive, leaves a fading
 * frozen image and stops the snowflakes. The snowflake task repeats until cancelled, so removal,
 * reapply and dispose all cancel it.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Timer
import com.lanrafen.rogueslide.InactiveComponent
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen

internal class FrozenStatus(tile: BaseTile, screen: BaseScreen) : TileStatus(tile, screen) {

    private val img: TextureRegion
    /**
     * -1 means not counting; 0 means the freeze ends at the next turn end.
     */
    private var turnsLeft = -1
    private var snowflakeTimer: Timer.Task? = null

    init{
        val atlas = RogueSlide.assets.get("img/packed/effects.atlas", TextureAtlas::class.java)
        img = atlas.findRegion("frozen")
        this.drawComponent.layer = Layer.TILE_EFFECTS
    }

    val shaking: Boolean
        get() = turnsLeft == 0

    override fun onApply(effectMultiplier: Float) {
        this.remove(InactiveComponent::class.java)
        // Multiplier 1.0 gives 3 turns and 1.5 gives 4 (4.5 truncated). A multiplier below 1/3
        // gives 0, so the tile shakes at once and loses the status at the first turn end.
        turnsLeft = (3 * effectMultiplier).toInt()
        RogueSlide.assets.queueSound(freezeSfxFilename())

        // Reapplying cancels the earlier snowflake task so only one keeps running.
        if (snowflakeTimer?.isScheduled == true) snowflakeTimer?.cancel()
        // First fires after 1 second, then every 0.03 seconds.
        snowflakeTimer = Timer.schedule(object : Timer.Task() {
            override fun run() {
                // Each flake starts somewhere across the tile's width in its upper half and drifts
                // down half to one tile height.
                val x = MathUtils.random(tile.x, (tile.x+constants.tileWidth))
                val y = MathUtils.random(tile.centerY, (tile.centerY+(constants.tileHeight/2f)))
                tile.screen.effects.staticEffect("snowflake-${MathUtils.random(1, 5)}", x, y,
                        x + MathUtils.random(-24, 24), y - MathUtils.random(constants.tileHeight / 2f, constants.tileHeight),
                        1.5f, null, MathUtils.random(360f), MathUtils.random(1000f))

            }
        }, 1f, 0.03f)

    }

    override fun onRemove() {
        // Makes removal idempotent, so a second call neither repeats the fade nor adds the
        // component again.
        if(inactive) {
            return
        }
        turnsLeft = -1
        this.add(inactiveComp)
        screen.effects.fadeEffect("frozen", tile.centerX, tile.centerY, Layer.TILE_EFFECTS,
                fadeInSeconds = 0f, fadeOutSeconds = 4f)

        if (snowflakeTimer?.isScheduled == true) snowflakeTimer?.cancel()
    }

    fun onTurnEnd() {
        if(inactive) return
        // From turnsLeft 3, three turn ends reach 0 and the fourth removes the status. A tile with
        // no HP loses it at once, and the counter then drops from -1 to -2.
        if (turnsLeft == 0 || tile.hp <= 0) onRemove()
        turnsLeft--
    }

    override fun update(delta: Float) {
        // Tracks the tile's center each frame so draw receives center coordinates.
        position.x = tile.centerX
        position.y = tile.centerY
    }

    override fun draw(x: Float, y: Float, scale: Float) {
        // Offsets by half the region size so the image is centered on the given point.
        val drawX = x - img.regionWidth / 2f
        val drawY = y - img.regionHeight / 2f
        RogueSlide.batch.draw(img, drawX, drawY)
    }

    override fun dispose() {
        super.dispose()
        if (snowflakeTimer?.isScheduled == true) snowflakeTimer?.cancel()
    }

}
