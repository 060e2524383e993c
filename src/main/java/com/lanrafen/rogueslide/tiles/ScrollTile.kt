/*
 * A scroll pickup that grants the player a scroll ability. On pickup it resolves the ability class
 * by name, either from the constructor or at random among the fire, lightning and ice abilities.
 * It builds the ability with the player, stores it in the game state and equips it on the
 * PlayScreen. Fire can destroy it, but shock and freeze do not affect it.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.utils.reflect.ClassReflection
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.tiles.player.PlayerTile

class ScrollTile @JvmOverloads constructor(
  screen: BaseScreen,
  private val abilityClassname: String? = null
) : AnimatedTile(
  screen = screen,
  name = "scroll",
  type = TileType.ITEM,
  description = "Magic Scroll",
  hp = 5,
  baseAttack = 0,
  baseMove = 0,
  massive = false
), ItemTile {
  override val tileFrame = TileFrame(screen, this)

  init {
    superFlammable = true

    shockable = false
    superShockable = false

    freezable = false
  }

  override fun onPickup(player: PlayerTile) {
    // The frozen check cannot pass here, since freezable is false.
    if (status.frozen) return

    hp = 0
    RogueSlide.assets.queueSound(paperSfxFilename())
    val cls =(abilityClassname ?: listOf(
        "FireScrollAbility",
        "LightningScrollAbility",
        "IceScrollAbility"
      ).shuffled().first()).run {
        // The name is resolved inside this package, so ability classes must live in
        // com.lanrafen.rogueslide.tiles.
        ClassReflection.forName("com.lanrafen.rogueslide.tiles.$this")
      }

    // Ability classes need a constructor taking only a PlayerTile.
    val constructor = ClassReflection.getConstructor(cls, PlayerTile::class.java)

    val scrollAbility = constructor.newInstance(player) as ScrollAbility
    RogueSlide.gameState.player.scrollAbility = scrollAbility

    (screen as PlayScreen).equipScroll(scrollAbility)
    screen.effects.fadeEffect(
      name = scrollAbility.name,
      centerX = player.centerX,
      centerY = player.centerY,
      flipY = true,
      scale = 0.01f,
      iterations = 1f,
      duration = 0.5f,
      speed = 0.25f,
      velocityOffset = 40f
    )
    tileFrame.onDie()
    removeFromGame()
  }

  override fun onDamage(amount: Int, attackingTile: BaseTile?, direction: Direction?, showDamage: Boolean, modifier: Int) {
    RogueSlide.assets.queueSound(paperSfxFilename())
    super.onDamage(amount, attackingTile, direction, showDamage, modifier)
  }

  override fun onDie(killer: BaseTile?, causeOfDeathText: String?) {
    RogueSlide.assets.queueSound(paperUseSfxFilename())
    super.onDie(killer, causeOfDeathText)
  }
}
