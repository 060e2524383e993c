package com.lanrafen.rogueslide

/**
 * Tutorial steps, declared in the order the tutorial runs through them.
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
