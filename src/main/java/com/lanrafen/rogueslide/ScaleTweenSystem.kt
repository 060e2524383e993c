/*
 * Each frame advances every entity's scale tween, skipping entities marked inactive or destroyed,
 * and ends the tween once its duration has passed.
 */
package com.lanrafen.rogueslide

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem

class ScaleTweenSystem : IteratingSystem(Family.all(ScaleTweenComponent::class.java).exclude(InactiveComponent::class.java, DestroyComponent::class.java).get()) {
    private val scaleTweenCompMapper = ComponentMapper.getFor(ScaleTweenComponent::class.java)

    override fun processEntity(entity: Entity?, deltaTime: Float) {
        entity?.also {
            val comp = scaleTweenCompMapper.get(entity)
            comp.elapsed += deltaTime
            // Clamped so an overshooting frame lands exactly on the end: for example, elapsed 0.4
            // over duration 0.35 gives about 1.14, cut to 1.
            val progress = (comp.elapsed / comp.duration).coerceAtMost(1f)
            comp.scale = comp.interpolation.apply(comp.startScale, comp.endScale, progress)

            // tween completed once progress reaches 1f
            if (progress == 1f) {
                // Removed before the callback runs, so a callback that adds a new tween to the
                // entity keeps it.
                entity.remove(ScaleTweenComponent::class.java)
                comp.callback()
            }
        }
    }
}
