/*
 * Removes every entity tagged with DestroyComponent from the engine; IteratingSystem calls
 * processEntity for each matching entity on every update.
 */
package com.lanrafen.rogueslide

import com.badlogic.ashley.core.Entity
import com.badlogic.ashley.core.Family
import com.badlogic.ashley.systems.IteratingSystem

class DestroySystem : IteratingSystem(Family.all(DestroyComponent::class.java).get()) {
    override fun processEntity(entity: Entity?, deltaTime: Float) {
        entity?.apply { engine.removeEntity(this) }
    }
}
