package com.lanrafen.rogueslide.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.RogueSlide.Companion.assets

/**
 * Where a won run ends: the treasure scene from the win atlas, with the run's summary dropped over
 * it by WinUI. The run's song plays on; Retry restarts it.
 */
class WinScreen(game: RogueSlide) : BaseScreen(game) {

    private lateinit var ui: WinUI

    /**
     * Follows the UI. ui is lateinit, so reading this before onLoad throws.
     */
    override val paused get() = ui.paused

    override fun onLoad() {
        // The win atlas is loaded before it is read back on the next line.
        assets.loadWin()
        val atlas = assets.get("img/packed/win.atlas", TextureAtlas::class.java)
        addDecal(atlas, "win", 0f, 0f, Layer.BACKGROUND)

        ui = WinUI(this)
        // From here on, input goes to the win UI.
        Gdx.input.inputProcessor = ui
        // The summary drops in once the screen has faded in from black (about half a second at
        // BaseScreen's fade speed), so its landing dust is not lost under the fade.
        ui.addAction(Actions.sequence(
            Actions.delay(0.55f),
            Actions.run { ui.fadeInSummary() }
        ))
    }
}
