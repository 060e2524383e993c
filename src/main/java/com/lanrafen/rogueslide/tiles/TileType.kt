package com.lanrafen.rogueslide.tiles

/**
 * Kinds of board tile; TileGroupMember.onCollide picks its attack from these.
 */
enum class TileType {
    PLAYER,
    ENEMY,
    STONE,
    ITEM,
    CHEST,
    DOOR,
    STAIRS,
    TRAP
}
