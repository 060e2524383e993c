/*
 * Slime variant with lava sprites, fixed stats passed to the slime base, and its own elemental
 * flags.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen

class LavaSlimeTile(screen: BaseScreen) :
  SlimeTile(
    screen,
    "lava-slime",
    "small-lava-slime",
    "lava-slime-bubble",
    "Lava Slime",
    hp = 10,
    smallHpMax = 15,
    baseAttack = 1,
    bigAttack = 3
  ) {

  /**
   * The name is computed on each read, so it switches as soon as big changes.
   */
  override val description: String
    get() = if (big) "Big Lava Slime" else "Lava Slime"

  init {
    flammable = true
    superFlammable = false
    shockable = true
    superShockable = true
    superFreezable = true

    invertFacing = true

    abilities.add(AbilityIcon("absorb-tooltip", "Absorb", constants.absorbIconGreen, "Combines with other slimes"))
  }
}
