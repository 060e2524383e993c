package com.lanrafen.rogueslide.spells

import com.lanrafen.rogueslide.tiles.BaseTile

/**
 * One board cell a spell will hit, delay seconds after the cast. The tile is the one that was in the
 * cell when the targets were gathered, or null for an empty cell.
 */
class SpellTarget(val tx: Int, val ty: Int, val delay: Float = 0f, val tile: BaseTile? = null)
