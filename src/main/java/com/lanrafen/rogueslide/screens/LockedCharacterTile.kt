/*
 * A menu tile that shows the prisoner player art inside the locked frame.
 */
package com.lanrafen.rogueslide.screens

import com.lanrafen.rogueslide.tiles.MenuTileDrawable
import com.lanrafen.rogueslide.tiles.TileType

class LockedCharacterTile : MenuTile(
    MenuTileDrawable(
        "prisoner",
        TileType.PLAYER,
        frameName = "lockedFrame"
    )
)
