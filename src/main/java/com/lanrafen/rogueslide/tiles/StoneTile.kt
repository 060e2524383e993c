/*
 * A breakable boulder with 3 hp and no attack or move, whose image name comes from the current
 * area, e.g. an area named Cave gives "cave-stone"; on death it shows dust and queues a break
 * sound.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen

class StoneTile(screen: BaseScreen) : StaticTile(
        screen,
        RogueSlide.gameState.area.name.toLowerCase() + "-stone",
        TileType.STONE,
        "Boulder",
        3,
        baseAttack = 0,
        baseMove = 0) {

    override val tileFrame = TileFrame(screen, this)

    init {
        flammable = false
        superFlammable = false
        shockable = false
        superShockable = false
        freezable = false

        abilities.add(AbilityIcon("pickaxe-tooltip", "Sturdy", constants.pickaxeIconGray, "Can only be damaged by tiles with \"pickaxe\" ability"))
    }

    override fun onDie(killer: BaseTile?, causeOfDeathText: String?) {
        // The cause-of-death text is always replaced with null here.
        super.onDie(killer, null)
        screen.effects.fadeEffect("dust", centerX, centerY)
        RogueSlide.assets.queueSound(stoneBreakSfxFilename())
    }

    override fun removeFromBoard() {
        (screen as PlayScreen).board.currentRocks -= 1
        super.removeFromBoard()
    }
}
