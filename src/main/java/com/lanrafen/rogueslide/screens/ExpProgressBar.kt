/*
 * A horizontal exp bar that spans the previous to the next unlock threshold in whole steps. Each
 * value change also records where the knob sits on the stage, for carving effects.
 */
package com.lanrafen.rogueslide.screens

import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.lanrafen.rogueslide.RogueSlide

class ExpProgressBar(skin: Skin) : ProgressBar(
    RogueSlide.settings.prevExpUnlock,
    RogueSlide.settings.nextExpUnlock,
    1f,
    false,
    skin,
    "exp-progress") {

    /**
     * Stage coordinates, not local ones. Every setValue call overwrites this value.
     */
    val carvePos = Vector2()

    override fun setValue(value: Float): Boolean {
        val result = super.setValue(value)

        // Track the knob position in stage coordinates so carving effects can spawn there
        carvePos.set(knobPosition, height / 2f)
        localToStageCoordinates(carvePos)

        return result
    }
}
