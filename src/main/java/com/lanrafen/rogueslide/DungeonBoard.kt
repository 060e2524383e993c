/*
 * Builds the dungeon floor from the dungeon atlas: first a full background decal, then one decal
 * per board cell. Cells alternate light and dark in a checkerboard, and each gets a random variant
 * and rotation.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.MathUtils
import com.lanrafen.rogueslide.screens.PlayScreen

class DungeonBoard(screen: PlayScreen) : Board(screen, 4) {
    override fun setupBackground() {
        val atlas = RogueSlide.assets.get("img/packed/dungeon.atlas", TextureAtlas::class.java)
        screen.addDecal(atlas, "dungeon", 0f, 0f, Layer.BOARD)

        for (ty in 0 until constants.boardRows) {
            for (tx in 0 until constants.boardCols) {
                val tint = if ((tx + ty) % 2 == 0) "light" else "dark"
                val n = MathUtils.random(1, 5)
                // Both random calls include their bounds: the variant is 1 to 5, and random(3) *
                // 90 gives 0, 90, 180 or 270 degrees.
                val r = MathUtils.random(3) * 90f
                screen.addDecal(atlas, "dungeon-${tint}-${n}", tx * constants.tileWidth + constants.tileOriginX, ty * constants.tileHeight + constants.tileOriginY, rotation = r)
            }
        }
    }
}
