/*
 * A pulsing glow sprite: an Ashley entity that adds itself to the screen's engine when built,
 * moves a sine-based alpha forward in update and draws the door-glow atlas region at that alpha.
 * Its position lives in a PositionComponent exposed through x and y, and activity is switched by
 * attaching or detaching one shared InactiveComponent instance.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils
import com.lanrafen.rogueslide.DrawComponent
import com.lanrafen.rogueslide.Drawable
import com.lanrafen.rogueslide.InactiveComponent
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.PositionComponent
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.Updatable
import com.lanrafen.rogueslide.UpdateComponent
import com.lanrafen.rogueslide.screens.BaseScreen

class TileGlow(screen: BaseScreen, layer: Layer = Layer.TILE_EFFECTS) : Entity(), Updatable, Drawable {
    private val img: TextureRegion
    private var elapsed = 0f
    private var alpha = 0f
    private val position = PositionComponent()
    private val inactiveComponent = InactiveComponent()
    private val inactiveComponentMapper = ComponentMapper.getFor(InactiveComponent::class.java)
    /**
     * Active means no InactiveComponent is attached; activate and deactivate change this by
     * removing or adding inactiveComponent.
     */
    val active: Boolean
        get() {
            return inactiveComponentMapper.get(this) == null
        }
    var x: Float
        get() = position.x
        set(value) {
            position.x = value
        }
    var y: Float
        get() = position.y
        set(value) {
            position.y = value
        }
    val width: Float
        get() = img.regionWidth.toFloat()
    val height: Float
        get() = img.regionHeight.toFloat()

    override fun update(delta: Float) {
        // The phase moves 100 degrees per second, so alpha reaches 1 after 0.9 s and the cycle
        // repeats every 3.6 s.
        elapsed += delta * 100f
        alpha = MathUtils.sinDeg(elapsed)
    }

    override fun draw(x: Float, y: Float, scale: Float) {
        // Copies the batch tint so it can be put back after drawing; only the alpha is replaced.
        val c = Color(RogueSlide.batch.color)
        RogueSlide.batch.color = Color(c.r, c.g, c.b, alpha)
        RogueSlide.batch.draw(img, x, y)
        RogueSlide.batch.color = c
    }

    init {
        // The tiles atlas must already be loaded in RogueSlide.assets, or this lookup fails during
        // construction.
        val atlas = RogueSlide.assets.get("img/packed/tiles.atlas", TextureAtlas::class.java)
        img = atlas.findRegion("door-glow")
        add(position)
        add(UpdateComponent(this))
        add(DrawComponent(this, layer))
        screen.engine.addEntity(this)
    }

    fun activate() {
        remove(InactiveComponent::class.java)
    }

    fun deactivate() {
        add(inactiveComponent)
    }
}
