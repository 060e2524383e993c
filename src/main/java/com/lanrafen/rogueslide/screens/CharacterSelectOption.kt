/*
 * Describes one selectable character: its player class, menu tile drawable and description text.
 */
package com.lanrafen.rogueslide.screens

import com.lanrafen.rogueslide.tiles.MenuTileDrawable
import com.lanrafen.rogueslide.tiles.player.PlayerClass

interface CharacterSelectOption {

    val playerClass: PlayerClass

    val menuDrawable: MenuTileDrawable

    val menuDescription: String
}
