package com.lanrafen.rogueslide

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.MathUtils
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.tiles.LavaTile
import com.lanrafen.rogueslide.tiles.TileGroup
import com.lanrafen.rogueslide.tiles.TileGroupMember

/**
 * The volcano's board: lava pits on every floor, and the Ghost King waiting on the last one.
 */
class VolcanoBoard(screen: PlayScreen) : Board(screen, 4) {
    override fun setupBackground() {
        val atlas = RogueSlide.assets.get("img/packed/volcano.atlas", TextureAtlas::class.java)
        screen.addDecal(atlas, "volcano", 0f, 0f, Layer.BOARD)

        // Same checkerboard tinting and random quarter-turn rotation as the dungeon, with one of
        // three variants for each tint.
        for (ty in 0 until constants.boardRows) {
            for (tx in 0 until constants.boardCols) {
                val tint = if ((tx + ty) % 2 == 0) "light" else "dark"
                val n = MathUtils.random(1, 3)
                // random(3) gives 0 to 3 inclusive, so one of four quarter-turns.
                val r = MathUtils.random(3) * 90f
                screen.addDecal(
                    atlas,
                    "volcano-$tint-$n",
                    constants.tileOriginX + tx * constants.tileWidth,
                    constants.tileOriginY + ty * constants.tileHeight,
                    rotation = r
                )
            }
        }
    }

    override fun setupTiles() {
        // The Ghost King goes first, while the board is still empty, so its 2x2 block is free.
        if (RogueSlide.gameState.floor == constants.maxFloor) {
            placeGhostKing()
        }

        // The lava below goes after this, into cells the other tiles left open.
        super.setupTiles()

        // Two or three lava pits; Board's init places the player after this, on a cell free of
        // lava.
        repeat(MathUtils.random(2, 3)) {
            // Each pit takes an open cell, so pits never land on a tile already placed.
            val open = getOpenPosition()
            placeTrap(LavaTile(screen), open.first, open.second)
        }
    }

    private fun placeGhostKing() {
        val group = TileGroup()
        // The block's bottom-left cell, with room for the other three up and to the right.
        val tx = MathUtils.random(constants.boardCols - 2)
        val ty = MathUtils.random(constants.boardRows - 2)

        // Members join the group as they are placed, and the first one shows the frame and the
        // skeleton for the whole body, drawn up and to the right of its own cell. So the
        // bottom-left cell is placed first.
        for ((dx, dy) in listOf(0 to 0, 1 to 0, 0 to 1, 1 to 1)) {
            // The cells go in as listed: bottom-left, bottom-right, top-left, top-right.
            placeTile(TileGroupMember(screen, group), tx + dx, ty + dy)
        }
    }
}
