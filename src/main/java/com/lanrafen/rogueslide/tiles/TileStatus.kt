/*
 * Base for a status effect entity attached to one tile. It starts inactive and is added to the
 * screen engine as soon as it is built. Subclasses define apply and remove, and dispose takes the
 * entity out of the engine.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Entity
import com.lanrafen.rogueslide.DrawComponent
import com.lanrafen.rogueslide.Drawable
import com.lanrafen.rogueslide.InactiveComponent
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.PositionComponent
import com.lanrafen.rogueslide.Updatable
import com.lanrafen.rogueslide.UpdateComponent
import com.lanrafen.rogueslide.screens.BaseScreen

abstract class TileStatus(protected val tile: BaseTile, protected val screen: BaseScreen) : Entity(),
        Updatable, Drawable {
    val inactiveMapper = ComponentMapper.getFor(InactiveComponent::class.java)
    val inactiveComp = InactiveComponent()
    /**
     * A status counts as active only while inactiveComp is not attached.
     */
    val inactive: Boolean
        get() = inactiveMapper.get(this) != null
    val drawComponent = DrawComponent(this, Layer.TILE_STATUS)

    protected val position = PositionComponent()

    abstract fun onApply(effectMultiplier: Float = 1f)
    abstract fun onRemove()

    open fun dispose() {
        screen.engine.removeEntity(this)
    }

    init {
        add(inactiveComp)
        add(position)
        add(UpdateComponent(this))
        add(drawComponent)
        screen.engine.addEntity(this)
    }
}
