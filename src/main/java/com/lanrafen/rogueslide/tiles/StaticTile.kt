/*
 * The base for tiles drawn as one image from the tiles atlas, looked up by the tile's name;
 * subclasses set the stats, and baseMove defaults to the larger board dimension.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen

abstract class StaticTile(
    screen: BaseScreen,
    name: String,
    type: TileType,
    description: String,
    hp: Int,
    baseAttack: Int = 1,
    baseMove: Int = Math.max(constants.boardRows, constants.boardCols),
    massive: Boolean = false,
    attackEffectName: String = "attack-slash"
) :
BaseTile(screen, name, type, description, hp, baseAttack, baseMove, massive, attackEffectName) {

    protected val img: TextureRegion

    init {
        val atlas: TextureAtlas = RogueSlide.assets.get("img/packed/tiles.atlas", TextureAtlas::class.java)
        // The tile's name must match a region in tiles.atlas.
        img = atlas.findRegion(name)
    }

    override fun draw(x: Float, y: Float, scale: Float) {
        // The origin is half the region size, so scaling grows around the image center; a 64×64
        // region scales about (32, 32).
        RogueSlide.batch.draw(
                img,
                x,
                y,
                img.regionWidth / 2f,
                img.regionHeight / 2f,
                img.regionWidth.toFloat(),
                img.regionHeight.toFloat(),
                scale, scale, 0f)
    }
}
