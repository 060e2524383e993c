package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.screens.BaseScreen

/**
 * A ranged attacker firing "skeleton-arrow" projectiles. Only players, enemies and items are valid
 * targets.
 */
class SkeletonArcherImplementation(
  screen: BaseScreen
) : AnimatedTileArcherImplementation(screen, "skeleton-arrow", 2f) {
  override fun isValidArrowTarget(target: BaseTile) = when (target.type) {
    TileType.PLAYER, TileType.ENEMY, TileType.ITEM -> true
    else -> false
  }
}
