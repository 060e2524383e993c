package com.lanrafen.rogueslide

import com.badlogic.ashley.core.Component

/**
 * Used to flag an Entity as inactive
 */
class InactiveComponent : Component
