package com.lanrafen.rogueslide.spells

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.utils.Timer
import com.lanrafen.rogueslide.DestroyComponent
import com.lanrafen.rogueslide.DrawComponent
import com.lanrafen.rogueslide.Drawable
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.PositionComponent
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.tiles.BaseTile

/**
 * A board-wide effect cast by a tile: the scrolls for the player, the fire breath for the dragon.
 * Subclasses pick the cells in gatherTargets (handing them to setTargets) and say what a hit does
 * in onTargetHit. Targets are gathered again for every preview and every cast, so both follow the
 * board as it is at that moment.
 */
abstract class Spell(protected val screen: PlayScreen, protected val caster: BaseTile) {
    /**
     * Replaced whole by every gatherTargets, and empty until the first gather.
     */
    private var targets: Array<SpellTarget> = emptyArray()
    private val markers = ArrayList<TargetMarker>()

    var isPreviewing = false
        private set

    /**
     * Fills the target list through setTargets.
     */
    abstract fun gatherTargets()

    /**
     * A critical target dies to this spell outright; the preview marks it apart from the rest.
     */
    abstract fun isCriticalTarget(tile: BaseTile): Boolean

    abstract fun onTargetHit(target: SpellTarget)

    /**
     * The effect of the cast as a whole (sound, weather), run once by the caster after cast().
     */
    open fun onCastEffect() {}

    /**
     * The array is kept as given, not copied.
     */
    fun setTargets(targets: Array<SpellTarget>) {
        this.targets = targets
    }

    /**
     * Ends any preview and hits every target once its delay has passed. A target without a delay
     * is hit at once; the others are hit from the Timer, on the render thread.
     */
    fun cast() {
        // The markers go first. Targets are then gathered again, so the cast hits the board as it
        // is now rather than as it was previewed.
        stopPreview()
        gatherTargets()
        targets.forEach { target ->
            if (target.delay <= 0f) {
                onTargetHit(target)
            } else {
                // The target still holds the tile gathered at cast time, which may have moved or
                // died by the time the delay ends.
                Timer.schedule(object : Timer.Task() {
                    override fun run() {
                        onTargetHit(target)
                    }
                }, target.delay)
            }
        }
    }

    /**
     * Marks every cell the spell would hit right now. A second call while previewing does nothing.
     */
    fun startPreview() {
        // Without this guard, a second call would gather again and lay a second set of markers
        // over the first.
        if (isPreviewing) return
        isPreviewing = true
        gatherTargets()
        targets.forEach { target ->
            val critical = target.tile?.let { isCriticalTarget(it) } ?: false
            markers += TargetMarker(target.tx, target.ty, critical)
        }
    }

    fun stopPreview() {
        // Markers are tagged for removal rather than taken out here. The list is emptied at once,
        // so the next preview starts empty.
        markers.forEach { it.add(DestroyComponent()) }
        markers.clear()
        isPreviewing = false
    }

    /**
     * Called when the spell will not be used again. Hits already scheduled by cast() still land:
     * a scroll is disposed right after it is cast, and the fire's delayed hits must go on.
     */
    fun dispose() {
        stopPreview()
    }

    /**
     * A highlight over one target cell, drawn above the tiles so occupied cells show it too.
     */
    private inner class TargetMarker(tx: Int, ty: Int, critical: Boolean) : Entity(), Drawable {
        private val img: TextureRegion

        init {
            val atlas = RogueSlide.assets.get("img/packed/tiles.atlas", TextureAtlas::class.java)
            img = atlas.findRegion(if (critical) "spell-target-critical" else "spell-target")

            // For example, cell (2, 1) sits at tileOriginX + 2 * tileWidth, tileOriginY +
            // tileHeight.
            add(PositionComponent(constants.tileOriginX + tx * constants.tileWidth,
                    constants.tileOriginY + ty * constants.tileHeight))
            add(DrawComponent(this, Layer.TILE_EFFECTS))
            // Each marker adds itself to the engine as it is built, and stopPreview is what
            // removes it.
            screen.engine.addEntity(this)
        }

        override fun draw(x: Float, y: Float, scale: Float) {
            // Stretched over the whole cell, whatever the size of the region.
            RogueSlide.batch.draw(img, x, y, constants.tileWidth, constants.tileHeight)
        }
    }
}
