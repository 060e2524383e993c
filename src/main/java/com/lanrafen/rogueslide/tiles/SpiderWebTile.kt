/*
 * A single-use web trap that a sliding tile sets off, after which it removes itself; it is flagged
 * both flammable and super-flammable.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.tiles.player.ZomboTile

class SpiderWebTile(screen: BaseScreen) : TrapTile(screen, "spiderWeb", "Web Trap") {

    init {
        this.flammable = true
        this.superFlammable = true

        abilities.add(AbilityIcon("web-tooltip", "Ensnare", constants.webIconGray, "Traps tiles for 1 turn"))
    }

    override fun onTriggered(slidingTile: BaseTile, direction: Direction) {
        // Frozen, massive, spider and ZomboTile sliders are exempt from being webbed and only get
        // a web fade effect.
        if (!slidingTile.status.frozen && !slidingTile.massive && slidingTile !is SpiderTile && slidingTile !is ZomboTile) {
            slidingTile.status.applyWebbed()
        }
        else {
            screen.effects.fadeEffect("web", slidingTile.centerX, slidingTile.centerY, Layer.TILE_EFFECTS, true, 1f, 3f, 0.5f, 0f, 4f)
        }

        // The trap removes itself on either branch, so it fires only once.
        removeFromGame()
    }
}
