/*
 * Ashley system that, on each engine update, calls update with the frame's delta on the Updatable
 * of each entity that has an UpdateComponent and is neither inactive nor marked for destruction.
 */
package com.lanrafen.rogueslide

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem

class UpdateSystem : IteratingSystem(Family.all(UpdateComponent::class.java)
                                             .exclude(InactiveComponent::class.java, DestroyComponent::class.java)
                                             .get()) {
    private val updateCompMapper = ComponentMapper.getFor(UpdateComponent::class.java)

    override fun processEntity(entity: Entity?, deltaTime: Float) {
        // The overridden signature allows a null entity, and such an entity is skipped.
        if(entity != null) {
            val updateComp = updateCompMapper.get(entity)
            updateComp.updatable.update(deltaTime)
        }
    }
}
