package com.lanrafen.rogueslide.tiles

import com.badlogic.ashley.core.ComponentMapper
import com.lanrafen.rogueslide.PositionTweenComponent

/**
 * Shared mapper for reading PositionTweenComponent from entities in this package.
 */
internal val POSITION_TWEEN_COMP_MAPPER = ComponentMapper.getFor(PositionTweenComponent::class.java)
