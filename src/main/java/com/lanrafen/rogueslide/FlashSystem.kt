/*
 * Runs every entity that has a FlashComponent. Each frame it counts the component's total time
 * down and flips `on` at every switchTime interval. With the defaults, that gives about seven
 * toggles in the first second, after which the component is removed.
 */
package com.lanrafen.rogueslide

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem

class FlashSystem : IteratingSystem(
    Family.all(FlashComponent::class.java).get()
) {
    private val flashMapper = ComponentMapper.getFor(FlashComponent::class.java)

    override fun processEntity(entity: Entity?, deltaTime: Float) {
        entity ?: return
        val flashComp = flashMapper.get(entity)
        flashComp.duration -= deltaTime
        if (flashComp.duration <= 0.0f) {
            // Removing the component takes the entity out of this system's family, so it is not
            // processed again until a new FlashComponent is added.
            entity.remove(FlashComponent::class.java)
        } else {
            flashComp.switchDuration -= deltaTime
            if (flashComp.switchDuration <= 0.0f) {
                flashComp.on = !flashComp.on
                // The countdown restarts at the full interval, and any overshoot from a long frame
                // is dropped.
                flashComp.switchDuration = flashComp.switchTime
            }
        }
    }
}
