/*
 * Builds the forest board's background from the forest atlas. On non-mobile platforms it also adds
 * the full backdrop, two animated decorations and a self-updating entity that spawns swamp bubble
 * effects at random times. On every platform it then draws one randomly rotated checkerboard tile
 * per board cell. The class is open, so subclasses can reuse this setup.
 */
package com.lanrafen.rogueslide

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.MathUtils
import com.lanrafen.rogueslide.screens.PlayScreen

open class ForestBoard(screen: PlayScreen) : Board(screen, 3) {
    override fun setupBackground() {
        val forest = RogueSlide.assets.get("img/packed/forest.atlas", TextureAtlas::class.java)
        // On mobile only the tile grid below is drawn.
        if (!constants.isMobile) {
            screen.addDecal(forest, "forest", 0f, 0f, Layer.BOARD)
            AnimatedDecoration(screen, "white-flower", 200f, 500f)
            AnimatedDecoration(screen, "bushes", 2352f, 788f)

            // Spawns swamp bubbles at random intervals
            object : Entity(), Updatable {

                // The first bubble waits a random 0.5 to 2 seconds.
                var timeLeft = MathUtils.random(0.5f, 2.0f)

                // When the timer reaches zero or less, the next update spawns one bubble at a
                // random point with x in 32 to 490 and y in 32 to 250, then picks a new random
                // delay.
                override fun update(delta: Float) {
                    if (timeLeft > 0.0f) {
                        timeLeft -= delta
                    } else {
                        timeLeft = MathUtils.random(0.5f, 2.0f)
                        screen.effects.animatedEffect(
                            "swamp-bubble",
                            0.04f,
                            MathUtils.random(32.0f, 490.0f),
                            MathUtils.random(32.0f, 250.0f)
                        )
                    }
                }

                // The entity wraps itself in an UpdateComponent and joins the screen's engine; no
                // other reference to it is kept here.
                init {
                    add(UpdateComponent(this))
                    screen.engine.addEntity(this)
                }
            }
        }

        // Same layout as the light/dark tile grid: light where tx + ty is even, with a random
        // quarter-turn rotation.
        for (ty in 0 until constants.boardRows) {
            for (tx in 0 until constants.boardCols) {
                val tint = if ((tx + ty) % 2 == 0) "light" else "dark"
                val r = MathUtils.random(3) * 90f
                screen.addDecal(
                    forest,
                    "forest-$tint-1",
                    constants.tileOriginX + tx * constants.tileWidth,
                    constants.tileOriginY + ty * constants.tileHeight,
                    rotation = r
                )
            }
        }
    }
}
