/*
 * A menu tile for an unlocked character, drawn from the option's drawable.
 */
package com.lanrafen.rogueslide.screens

class CharacterSelectTile(option: CharacterSelectOption) : MenuTile(option.menuDrawable)
