/*
 * An ethereal enemy with 66 HP and attack 16 that gives no experience, with its flammable,
 * shockable and freezable flags all off. Creation and death both play a ghost sound and a
 * ghost-fire burst. A repeating timer scatters wisps over its area until dispose cancels it. Its
 * attacks never crit, yet hitting a non-ethereal player or enemy queues a crit sound.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Timer
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.tiles.player.PlayerTile

class GhostKnightTile(screen: BaseScreen) : EnemyTile(screen, "ghostKnight", "Ghost Knight", 66, exp = 0,
        baseAttack = 16) {

    override val killVerb: String
        get() = "possessed"

    override val descriptiveName: String
        get() = "a Ghost Knight"

    val wispTimer: Timer.Task

    init {
        flammable = false
        superFlammable = false
        shockable = false
        superShockable = false
        freezable = false
        superFreezable = false
        // Through EnemyTile.onCollide, non-ethereal enemies that collide with this tile deal 0
        // damage.
        ethereal = true
        abilities.add(AbilityIcon("ethereal-tooltip", "Ethereal", constants.etherealIconTeal,
                "Can only be damaged by other ethereal tiles"))
        adjustedScale = 0.9f
        // Starts at once and repeats every 0.1 seconds. x and y are read on each run, so the wisps
        // follow the tile.
        wispTimer = Timer.schedule(object : Timer.Task() {
            override fun run() {
                screen.effects.fadeEffect("wisp-${MathUtils.random(1, 3)}",
                        MathUtils.random(x, x + constants.tileWidth),
                        MathUtils.random(y, y + constants.tileHeight), unscaled = true)
            }
        }, 0f, 0.1f)
        RogueSlide.assets.playSound(ghostSfxFilename())
        screen.effects.ghostFireBurst(this)
    }

    override fun attack(otherTile: BaseTile, direction: Direction, visualEffectName: String?, sfxFileName: String?,
                        dmg: Int?, crit: Boolean) {
        // Only non-ethereal players and enemies trigger the extra sound; items and ethereal tiles
        // do not.
        val isNonGhost = (otherTile is EnemyTile || otherTile is PlayerTile) && !otherTile.ethereal
        if (isNonGhost) RogueSlide.assets.queueSound(critSfxFilename(), 0.75f)
        // crit is forced to false, whatever the caller passed.
        super.attack(otherTile, direction, visualEffectName, sfxFileName, dmg, false)
    }

    override fun onDie(killer: BaseTile?, causeOfDeathText: String?) {
        // Plays before the inherited death handling and its skull effect.
        RogueSlide.assets.playSound(ghostSfxFilename())
        screen.effects.ghostFireBurst(this)
        super.onDie(killer, causeOfDeathText)
    }

    override fun dispose() {
        // Cancelled before the parent dispose so no wisp spawns after disposal.
        wispTimer.cancel()
        super.dispose()
    }

}
