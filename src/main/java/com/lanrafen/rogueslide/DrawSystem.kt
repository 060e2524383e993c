/*
 * Renders each entity that has both draw and position components and is neither inactive nor
 * marked for destruction. Entities are drawn in layer order, and a grayscale shader can be
 * applied. updateGrayness must be called each frame to move currentGrayness toward the grayness
 * target, because processEntity reads only currentGrayness when it picks the shader. An entity
 * with a flash component is skipped while the flash is off, and a scale tween component scales its
 * drawing.
 */
package com.lanrafen.rogueslide

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.SortedIteratingSystem

/**
 * Draws anything with a PositionComponent & DrawComponent.
 */
class DrawSystem : SortedIteratingSystem(
        Family.all(DrawComponent::class.java, PositionComponent::class.java)
                .exclude(InactiveComponent::class.java, DestroyComponent::class.java).get(),
        DrawComparator()) {

    private val drawMapper = ComponentMapper.getFor(DrawComponent::class.java)!!
    private val posMapper = ComponentMapper.getFor(PositionComponent::class.java)!!
    private val flashMapper = ComponentMapper.getFor(FlashComponent::class.java)!!
    private val scaleTweenCompMapper = ComponentMapper.getFor(ScaleTweenComponent::class.java)!!

    var grayness = 0f
    private var currentGrayness = 0f

    /**
     * Steps by delta toward the target and clamps only at 0 and 1. With a target of 1 and delta
     * .25, four calls reach 1. The value can overshoot a target between 0 and 1 by up to one
     * delta, so it may flip back and forth around that target.
     */
    fun updateGrayness(delta : Float) {
        if (currentGrayness > grayness) {
            currentGrayness -= delta
            if (currentGrayness < 0) {
                currentGrayness = 0f
            }
        } else if (currentGrayness < grayness) {
            currentGrayness += delta
            if (currentGrayness > 1) {
                currentGrayness = 1f
            }
        }
    }

    override fun processEntity(entity: Entity?, deltaTime: Float) {
        entity?.apply {
            val flashComp = flashMapper.get(this)
            if (flashComp != null && !flashComp.on)
                return

            val posComp = posMapper.get(this)
            val drawComp = drawMapper.get(this)
            val scaleComp = scaleTweenCompMapper.get(this)

            val scale = scaleComp?.scale ?: 1f

            // Entities flagged alwaysColor bypass the shader. The shader is set just before the
            // draw and reset to the default just after, so the gray effect does not carry over to
            // the next entity.
            if (currentGrayness > 0 && !drawComp.alwaysColor) {
                RogueSlide.batch.setShader(RogueSlide.grayscaleShader)
                RogueSlide.batch.shader.setUniformf("u_grayness", currentGrayness)
            }
            drawComp.drawable.draw(posComp.x, posComp.y, scale)
            if (currentGrayness > 0 && !drawComp.alwaysColor) {
                RogueSlide.batch.setShader(null)
            }
        }
    }

    /**
     * Orders entities by Layer.compareTo, and SortedIteratingSystem processes them in that order,
     * so later layers are drawn over earlier ones.
     */
    private class DrawComparator : Comparator<Entity> {
        private val drawMapper = ComponentMapper.getFor(DrawComponent::class.java)!!

        override fun compare(e1: Entity?, e2: Entity?): Int {
            if (e1 != null && e2 != null) {
                val drawComp1 = drawMapper.get(e1)
                val drawComp2 = drawMapper.get(e2)
                return drawComp1.layer.compareTo(drawComp2.layer)
            }
            return 0
        }
    }
}
