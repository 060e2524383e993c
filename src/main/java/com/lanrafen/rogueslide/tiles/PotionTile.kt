/*
 * Potion items that the player drinks by picking them up. A potion can also break when it dies.
 * The companion's spawn picks a concrete potion subclass from the spawn data and builds it by
 * reflection. A frozen potion cannot be picked up and slides the full board length. Pickup sets hp
 * to 0, queues its sounds and dust effect, and removes the tile directly; any other death plays
 * the break sound first.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.reflect.ClassReflection
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.SpawnService
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.tiles.player.PlayerTile

abstract class PotionTile(
  screen: BaseScreen,
  name: String,
  description: String
) : StaticTile(
  screen = screen,
  name = name,
  type = TileType.ITEM,
  description = description,
  hp = 5,
  baseAttack = 0,
  baseMove = 0,
  massive = false
), ItemTile {
  override val tileFrame = TileFrame(screen, this)

  companion object {
    // Each entry's probability acts as a cumulative threshold out of 100. For example, with
    // thresholds 30, 70 and 100 and r = 50, the entry with 70 is chosen. When no threshold exceeds
    // r, the highest entry is used. The chosen class must have a constructor taking only a
    // BaseScreen.
    fun spawn(screen: BaseScreen): PotionTile {
      val r = MathUtils.random() * 100f

      val cls =
        SpawnService.data
          .potionProbs
          .sortedBy { it.probability }
          .run {
            if (this.any { it.probability > r }) this.first { it.probability > r }
            else this.last()
          }
          .classname
          .run { ClassReflection.forName(this) }

      val constructor = ClassReflection.getConstructor(cls, BaseScreen::class.java)

      return constructor.newInstance(screen) as PotionTile
    }
  }

  init {
    flammable = false
    superFlammable = false

    shockable = true
    superShockable = true

    freezable = true
    superFreezable = false
  }

  /**
   * While frozen, the reach is the larger board dimension, so the potion slides as far as it can.
   */
  override fun getMaxMoveDistance(direction: Direction) =
    if (status.frozen) Math.max(constants.boardCols, constants.boardRows)
    else super.getMaxMoveDistance(direction)

  override fun freeze(effectMultiplier: Float) {
    status.applyFrozen(effectMultiplier)
  }

  override fun onDamage(amount: Int, attackingTile: BaseTile?, direction: Direction?, showDamage: Boolean, modifier: Int) {
    super.onDamage(amount, attackingTile, direction, showDamage, modifier)
  }

  override fun onPickup(player: PlayerTile) {
    // Frozen potions stay on the board and cannot be drunk.
    if (status.frozen) return

    hp = 0
    RogueSlide.assets.queueSound(potionSfxFilename(), 1.5f)
    RogueSlide.assets.queueSound(gulpSfxFilename(), 1.5f)
    screen.effects.fadeEffect("potion-dust", player.centerX, player.centerY, Layer.TILE_EFFECTS)
    tileFrame.onDie()
    removeFromGame()
  }

  override fun onDie(killer: BaseTile?, causeOfDeathText: String?) {
    // Queued before the base handling so the break sound goes with the death.
    RogueSlide.assets.queueSound(potionBreakSfxFilename())
    super.onDie(killer, causeOfDeathText)
  }
}
