package com.lanrafen.rogueslide.screens

/**
 * Unlocked entry in the character row, drawn from the option's menuDrawable.
 */
class CharacterSelectTile(characterClass: CharacterSelectOption) : MenuTile(characterClass.menuDrawable)
