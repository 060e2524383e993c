/*
 * Enemy that breathes fire on a five-slide cycle through a FireSpell it owns. fireCountdown starts
 * at 4 and drops after each slide. When it goes from 1 to 0, the prep animation and spell preview
 * start and the tile shakes; the next slide then casts the spell and resets the count (4, 3, 2, 1,
 * 0, cast). Shocking or freezing resets the countdown and cancels the preview, and dispose
 * releases the spell before the tile.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.Gdx
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.spells.FireSpell

class DragonTile(screen: BaseScreen) :
    EnemyTile(screen, "dragon", "Dragon", 30, 45, 0, 0, true, "attack-scratch") {

    override val killVerb = listOf("slashed", "clawed", "swallowed whole", "eaten").shuffled().first()
    /**
     * Fixed text that replaces the name-based description built in BaseTile.
     */
    override val descriptiveName = "a fire-breathing dragon"
    override val attackSfxFilename
        get() = scratchSfxFilename()

    private val fireSpell: FireSpell
    private var fireCountdown: Int

    init {
        flammable = false
        superFlammable = false
        superFreezable = true
        animationStateData.setMix("idle", "prep", 0.2f)
        animationStateData.setMix("prep", "attack", 0.01f)
        animationStateData.setMix("attack", "idle", 0.2f)
        RogueSlide.assets.playSound(dragonSpawnSfxFilename())
        abilities.add(AbilityIcon("fire-tooltip", "Fire Breath", constants.fireIconRed, "Breaths fire in all directions every 5 turns"))
        fireCountdown = 4

        // The cast requires a PlayScreen, so a dragon can only be built on one.
        fireSpell = FireSpell(screen as PlayScreen, this)
    }

    override val shaking: Boolean get() {
        return super.shaking || (!status.frozen && !status.shocked && fireCountdown == 0)
    }

    override fun shock(effectMultiplier: Float) {
        fireCountdown = 4
        fireSpell.stopPreview()
        animationState.setAnimation(0, "idle", true)
        // Applies the idle pose right away; the freeze path below leaves it for the next update.
        animationState.update(Gdx.graphics.deltaTime)
        super.shock(effectMultiplier)
    }

    override fun freeze(effectMultiplier: Float) {
        fireCountdown = 4
        fireSpell.stopPreview()
        animationState.setAnimation(0, "idle", true)
        super.freeze(effectMultiplier)
    }

    override fun onPostSlide(direction: Direction) {
        super.onPostSlide(direction)
        if (fireCountdown <= 0) {
            fireCountdown = 4
            RogueSlide.assets.queueSound(dragonFireSfxFilename())
            fireSpell.cast()
            animationState.setAnimation(0, "attack", false)
            animationState.addAnimation(0, "idle", true, 0f)
        }
        else {
            if (fireCountdown == 1) {
                animationState.setAnimation(0, "prep", true)
                fireSpell.startPreview()
            }
            fireCountdown -= 1
        }
    }

    override fun dispose() {
        fireSpell.dispose()
        super.dispose()
    }
}
