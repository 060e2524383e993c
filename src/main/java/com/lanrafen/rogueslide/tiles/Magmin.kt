/*
 * Melee enemy that is not flammable and has fixed stats. Its kill verb is drawn at random once per
 * instance, at construction.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.screens.BaseScreen

class Magmin(screen: BaseScreen) :
  EnemyTile(screen, "magmin", "Magmin", hp = 15, baseAttack = 14, baseMove = 1, attackEffectName = "attack-slash") {

  override val killVerb: String = listOf("slashed", "sliced", "clawed").shuffled().first()

  override val descriptiveName: String = "a magmin"

  init {
    flammable = false
    superFlammable = false
    superFreezable = true
  }
}
