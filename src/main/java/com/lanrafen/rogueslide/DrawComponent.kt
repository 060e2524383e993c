package com.lanrafen.rogueslide

import com.badlogic.ashley.core.Component

/**
 * Wraps a Drawable to be drawn on a given layer.
 */
class DrawComponent(val drawable : Drawable, var layer : Layer, var alwaysColor : Boolean = false) : Component
