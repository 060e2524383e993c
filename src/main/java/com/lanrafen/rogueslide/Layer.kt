/*
 * Lists named layers from BACKGROUND to MODAL_EFFECTS; each ordinal follows declaration order, so
 * inserting or moving an entry shifts the ordinals of every entry after it.
 */
package com.lanrafen.rogueslide

enum class Layer {
    BACKGROUND,
    BOARD,
    BOARD_DECORATIONS,
    LEVEL,
    TILE_SHADOWS,
    STAIRS,
    STAIRS_FRAME,
    TRAPS,
    TRAP_FRAME,
    TRAP_EFFECTS,
    TILES,
    TILE_STATUS,
    TILE_FRAME,
    TILE_EFFECTS,
    EFFECTS_SHADOW,
    EFFECTS,
    TILE_DAMAGE_OVERLAY,
    TILE_UI,
    EXP_EFFECTS,
    TEXT_EFFECTS,
    DROPPING_TILES,
    DROPPING_TILE_FRAMES,
    DROPPING_TILE_UI,
    UI,
    UI_EFFECTS,
    MODAL,
    MODAL_EFFECTS,
}
