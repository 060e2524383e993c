package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.graphics.Color

/**
 * One trait shown in a tile's tooltip: the ui.atlas icon, the coloured name beside it, and the
 * text that pops up while hovering over the pair.
 */
class AbilityIcon(val iconName: String, val text: String, val color: Color, val hoverText: String)
