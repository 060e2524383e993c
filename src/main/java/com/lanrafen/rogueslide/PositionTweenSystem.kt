/*
 * Each frame, moves every entity that has a position tween and is neither inactive nor destroyed
 * along its path; when the tween finishes, the component is removed and its callback runs.
 */
package com.lanrafen.rogueslide

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem

class PositionTweenSystem : IteratingSystem(
    Family.all(
        PositionComponent::class.java,
        PositionTweenComponent::class.java
    ).exclude(InactiveComponent::class.java, DestroyComponent::class.java).get()
) {

    private val positionTweenCompMapper =
        ComponentMapper.getFor(PositionTweenComponent::class.java)
    private val posCompMapper = ComponentMapper.getFor(PositionComponent::class.java)

    override fun processEntity(entity: Entity?, deltaTime: Float) {
        if (entity == null) return

        val tween = positionTweenCompMapper[entity]
        val pos = posCompMapper[entity]
        tween.elapsed += deltaTime
        // The clamp stops overshoot at the end point: elapsed 0.2 over duration 0.15 gives 1.33,
        // which becomes 1.
        val progress = (tween.elapsed / tween.duration).coerceAtMost(1f)

        pos.x = tween.interpolation.apply(tween.startX, tween.endX, progress)
        pos.y = tween.interpolation.apply(tween.startY, tween.endY, progress)

        if (progress == 1f) {
            // The component is removed before the callback, so a callback that adds a new tween to
            // this entity keeps that new tween.
            entity.remove(PositionTweenComponent::class.java)
            tween.callback()
        }
    }
}
