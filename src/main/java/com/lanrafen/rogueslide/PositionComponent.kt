package com.lanrafen.rogueslide

import com.badlogic.ashley.core.Component

/**
 * Where an entity is drawn; DrawSystem reads it and the position tween moves it.
 */
class PositionComponent(var x: Float = 0f, var y: Float = 0f) : Component
