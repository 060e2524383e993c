package com.lanrafen.rogueslide

import com.badlogic.ashley.core.Component

/**
 * Marks the entity for removal by the DestroySystem.
 */
class DestroyComponent : Component
