/*
 * Builds the endless arena's background. It fetches the endless atlas from the shared asset
 * manager and places its full background decal at the origin on the BOARD layer. It then lays one
 * tile decal per board cell on top.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.MathUtils
import com.lanrafen.rogueslide.screens.PlayScreen

/**
 * The endless arena's board: 3 or 4 rocks on the endless atlas background.
 */
class EndlessBoard(screen: PlayScreen) : Board(screen, 4) {
    override fun setupBackground() {
        val endless = RogueSlide.assets.get("img/packed/endless.atlas", TextureAtlas::class.java)
        screen.addDecal(endless, "endless", 0f, 0f, Layer.BOARD)

        // Cells alternate light and dark like a checkerboard, so (0,0) is light and (1,0) is dark.
        // Each cell is offset from the tile origin by whole tile sizes.
        for (ty in 0 until constants.boardRows) {
            for (tx in 0 until constants.boardCols) {
                val tint = if ((tx + ty) % 2 == 0) "light" else "dark"
                // MathUtils.random(3) returns an int from 0 to 3 inclusive, so each tile turns 0,
                // 90, 180 or 270 degrees.
                val r = MathUtils.random(3) * 90f
                screen.addDecal(
                    endless,
                    "endless-$tint-1",
                    constants.tileOriginX + tx * constants.tileWidth,
                    constants.tileOriginY + ty * constants.tileHeight,
                    rotation = r
                )
            }
        }
    }
}
