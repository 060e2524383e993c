/*
 * Draws the frame image around a tile and, through the inner HitPointsUI entity, its hp number and
 * icon. Both entities add themselves to the screen's engine on construction, each with its own
 * DrawComponent. The frame follows the tile's center and scale on every draw. Setting hp pushes
 * the text into the label. setDropLayers and setNormalLayers move both entities between layers
 * together, and dispose flags both with DestroyComponent.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Align
import com.lanrafen.rogueslide.DestroyComponent
import com.lanrafen.rogueslide.DrawComponent
import com.lanrafen.rogueslide.Drawable
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.PositionComponent
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.Updatable
import com.lanrafen.rogueslide.UpdateComponent
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen

class TileFrame(
        private val screen : BaseScreen,
        private val tile : BaseTile,
        showHp : Boolean = true,
        private val layer : Layer = Layer.TILE_FRAME,
        private val type : TileType = tile.type
        ) : Entity(), Drawable {

    /**
     * An extra offset added to the centered frame position on every draw.
     */
    internal var offsetX = 0f
    internal var offsetY = 0f

    private val position = PositionComponent()
    val drawComponent = DrawComponent(this, layer, tile.drawComponent.alwaysColor)
    private val typeName = type.name.toLowerCase()
    private val skin : Skin = RogueSlide.assets.get("skins/Rogueslide.json", Skin::class.java)
    /**
     * This is declared before init sets hp, because the hp setter writes to this label entity.
     */
    private val hpUI = HitPointsUI()
    internal var frameImg : TextureRegion
    /**
     * The initializer assigns the field directly without running the setter, which is why init
     * assigns hp again.
     */
    var hp : Int = tile.hp
        set(value) {
            field = value
            hpUI.text = value.toString()
        }

    /**
     * HitPointsUI reads this on every update and draw, so toggling it hides or shows the hp
     * display at once.
     */
    internal var showHp : Boolean = showHp

    init {
        val atlas : TextureAtlas = RogueSlide.assets.get("img/packed/tiles.atlas", TextureAtlas::class.java)
        // The region name comes from the type, e.g. TileType.STONE looks up "stoneFrame".
        frameImg = atlas.findRegion("${this.typeName}Frame")
        this.hp = tile.hp

        this.add(position)
        this.add(drawComponent)

        screen.engine.addEntity(this)
    }

    override fun draw(x: Float, y: Float, scale: Float) {
        // Centers the frame on the tile: a 100-wide region on a tile centered at x 200 with
        // offsetX 0 is placed at x 150.
        position.x = tile.centerX - frameImg.regionWidth / 2f + offsetX
        position.y = tile.centerY - frameImg.regionHeight / 2f + offsetY

        RogueSlide.batch.draw(
                frameImg,
                position.x,
                position.y,
                frameImg.regionWidth / 2f,
                frameImg.regionHeight / 2f,
                frameImg.regionWidth.toFloat(),
                frameImg.regionHeight.toFloat(),
                tile.scaleTween.scale,
                tile.scaleTween.scale,
                0f)
    }

    fun onDie() {
        screen.effects.brokenTileBurst(frameImg, tile.centerX, tile.centerY)
    }

    fun dispose() {
        this.add(DestroyComponent())
        hpUI.add(DestroyComponent())
    }

    fun setDropLayers() {
        drawComponent.layer = Layer.DROPPING_TILE_FRAMES
        hpUI.drawComponent.layer = Layer.DROPPING_TILE_UI
    }

    fun setNormalLayers() {
        drawComponent.layer = this.layer
        hpUI.drawComponent.layer = Layer.TILE_UI
    }

    inner class HitPointsUI : Entity(), Updatable, Drawable {
        val drawComponent = DrawComponent(this, Layer.TILE_UI, tile.drawComponent.alwaysColor)

        private val hpLabel = Label("", skin, "outline-64")
        var text : String = ""
            set(value) {
                hpLabel.setText(value)
            }
        /**
         * Players and enemies show an hp icon; every other type shows a durability icon.
         */
        private val hpIcon : Image = when(type) {
            TileType.PLAYER, TileType.ENEMY -> Image(skin.getDrawable("hp"))
            else -> Image(skin.getDrawable("durability"))
        }

        init {
            hpLabel.setAlignment(Align.center)

            this.add(PositionComponent())
            this.add(UpdateComponent(this))
            this.add(drawComponent)

            screen.engine.addEntity(this)
        }

        override fun update(delta: Float) {
            if (showHp) {
                // Follows the tile's scale tween and places the icon over the label's center, 5
                // units lower.
                hpLabel.setScale(tile.scaleTween.scale)
                hpIcon.setScale(tile.scaleTween.scale)
                val hpLabelX = tile.x + constants.tileHpX - hpLabel.width / 2f
                val hpLabelY = tile.y + constants.tileHpY
                hpLabel.setPosition(hpLabelX, hpLabelY)
                hpIcon.setPosition(
                        hpLabelX + (hpLabel.width / 2) - (hpIcon.width / 2),
                        hpLabelY + (hpLabel.height / 2) - (hpIcon.height / 2) - 5)

                hpLabel.pack()
            }
        }

        override fun draw(x: Float, y: Float, scale: Float) {
            // Draws only at full scale, so the hp display is hidden while the tile is tweening;
            // the horizontal offset here is multiplied by tile.size.
            if (showHp && tile.scaleTween.scale == 1f) {
                val hpLabelX = tile.x + constants.tileHpX * tile.size - hpLabel.width / 2f
                val hpLabelY = tile.y + constants.tileHpY
                hpLabel.setPosition(hpLabelX, hpLabelY)
                hpIcon.setPosition(
                        hpLabelX + (hpLabel.width / 2) - (hpIcon.width / 2),
                        hpLabelY + (hpLabel.height / 2) - (hpIcon.height / 2) - 5)

                // The icon is drawn first so the number appears on top of it.
                hpIcon.draw(RogueSlide.batch, 1f)
                hpLabel.draw(RogueSlide.batch, 1f)
            }
        }
    }
}
