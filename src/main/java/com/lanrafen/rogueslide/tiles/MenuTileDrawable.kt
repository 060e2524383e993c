/*
 * Scene2d drawable that renders a tile for menus as a shadow, an animated Spine skeleton and a
 * frame image, optionally grayscaled or crossed out. At construction it loads the skeleton and its
 * looping animation from atlas and JSON files named after the tile. Each draw advances the
 * animation by the frame delta. The gray and disabled flags are read on every draw.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.Batch
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.utils.BaseDrawable
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.AnimationStateData
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonJson
import java.util.Locale

class MenuTileDrawable(
    name: String,
    type: TileType,
    adjustedScale: Float = 1f,
    animationName: String = "idle",
    frameName: String? = null
) : BaseDrawable() {
  private val skeleton: Skeleton
  private val animationState: AnimationState

  private val frameImg: TextureRegion
  private val shadowImg: TextureRegion
  private val disabledImg: TextureRegion

  /**
   * ghostKING gets its own frame region, a fixed 0.45 scale that ignores adjustedScale, and a
   * drawing offset.
   */
  private val isGhostKing: Boolean

  var gray = false
  var disabled = false

  init {
    isGhostKing = name == "ghostKING"
    val spineAtlas = RogueSlide.assets.get("img/spine/$name.atlas", TextureAtlas::class.java)
    val json = SkeletonJson(spineAtlas)
    val skeletonData = json.readSkeletonData(Gdx.files.internal("img/spine/$name.json"))
    val animationData = AnimationStateData(skeletonData)

    skeleton = Skeleton(skeletonData)
    animationState = AnimationState(animationData)
    animationState.setAnimation(0, animationName, true)

    val atlas = RogueSlide.assets.get("img/packed/tiles.atlas", TextureAtlas::class.java)

    frameImg = if (isGhostKing) {
      atlas.findRegion("GhostKingFrame")
    } else {
      // Without a frameName, the region name is the tile type's name lowercased plus "Frame", so a
      // type named ENEMY would look up enemyFrame.
      if (frameName != null) atlas.findRegion(frameName) else atlas.findRegion("${type.name.lowercase(Locale.getDefault())}Frame")
    }

    shadowImg = atlas.findRegion("tile-shadow")
    disabledImg = atlas.findRegion("disabled-x")

    if (isGhostKing) {
      skeleton.rootBone.setScale(0.45f)
    } else {
      skeleton.rootBone.setScale(adjustedScale)
    }
  }

  override fun draw(batch: Batch?, x: Float, y: Float, width: Float, height: Float) {
    // Only the passed batch's alpha is read; all drawing goes through RogueSlide.batch.
    if (batch!!.color.a < 1f)
      return // Only drawn at full opacity

    if (gray) {
      RogueSlide.batch.shader = RogueSlide.grayscaleShader
      RogueSlide.batch.shader.setUniformf("u_grayness", 1f)
    }

    RogueSlide.batch.draw(
        shadowImg,
        x + constants.tileWidth / 2 - shadowImg.regionWidth / 2f,
        y + constants.tileHeight / 2 - shadowImg.regionHeight / 2f - 6
    )

    // The animation advances only inside draw, so it pauses whenever the drawable is not drawn at
    // full opacity.
    animationState.update(Gdx.graphics.deltaTime)
    animationState.apply(skeleton)

    if (isGhostKing) {
      skeleton.setPosition(x + 5, y - 5 + constants.tileHeight)
    } else {
      // The skeleton is anchored at the tile's top edge; the ghost king sits 5 to the right and 5
      // lower.
      skeleton.setPosition(x, y + constants.tileHeight)
    }
    skeleton.updateWorldTransform()
    RogueSlide.skeletonRenderer.draw(RogueSlide.batch, skeleton)

    // The frame goes over the skeleton, and the cross goes over both.
    RogueSlide.batch.draw(frameImg, x, y, constants.tileWidth, constants.tileHeight)

    if (disabled) {
      RogueSlide.batch.draw(
          disabledImg,
          x + constants.tileWidth / 2 - disabledImg.regionWidth / 2f,
          y + constants.tileHeight / 2 - disabledImg.regionHeight / 2f
      )
    }

    // Restoring the default shader keeps the grayscale from leaking into later draws.
    if (gray) RogueSlide.batch.shader = null
  }
}
