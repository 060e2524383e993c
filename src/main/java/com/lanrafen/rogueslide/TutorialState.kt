package com.lanrafen.rogueslide

/**
 * Tutorial steps, declared in the order they are listed here.
 */
enum class TutorialState {
    MOVE,
    ATTACK,
    ENEMY_ATTACK,
    POTIONS,
    SPIDER,
    EXP,
    PICKUP_SCROLLS,
    CAST_SCROLLS,
    TRAPDOOR
}
