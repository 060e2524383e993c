package com.lanrafen.rogueslide.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.MathUtils
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.RogueSlide.Companion.assets
import com.lanrafen.rogueslide.RogueSlide.Companion.music
import com.lanrafen.rogueslide.constants

/**
 * The title board and logo, with the menu that starts every kind of run.
 *
 * Only the splash passes startMusic, so the title song begins once a session. The screens that come
 * back here (a run's menus, the win screen) leave the music alone, so the run's song plays on until
 * the next run starts its own.
 */
class TitleScreen(game: RogueSlide, private val startMusic: Boolean = false) : BaseScreen(game) {

    private lateinit var ui: TitleUI

    /**
     * Set when a daily run is started; applied in hide, see there.
     */
    internal var dailySeed: Long? = null

    /**
     * Paused while any menu is laid over the title menu.
     */
    override val paused get() = ui.paused

    /**
     * Everything is built here rather than in the constructor: the title atlas and the character
     * skeletons the character select draws are only loaded by loadTitle.
     */
    override fun onLoad() {
        // Must come before the atlas get below, which needs the title atlas loaded.
        assets.loadTitle()
        val atlas = assets.get("img/packed/title.atlas", TextureAtlas::class.java)
        // Background, board and logo sit on rising layers, so each is drawn over the one before.
        addDecal(atlas, "title", 0f, 0f, Layer.BACKGROUND)
        addDecal(atlas, "title-board", constants.titleBoardX, constants.titleBoardY, Layer.BOARD)
        // The logo is centred on logoY, the same line the win screen's banner lands on.
        val logo = atlas.findRegion("logo")
        addDecal(atlas, "logo",
            constants.viewCenterX - logo.regionWidth / 2f,
            constants.logoY - logo.regionHeight / 2f,
            Layer.BOARD_DECORATIONS)

        // Built after the decals and before the multiplexer, which reads its character select.
        ui = TitleUI(this)
        // The character select sees keys first; it lets them through while hidden.
        Gdx.input.inputProcessor = InputMultiplexer(ui.characterSelect.inputProcessor, ui)

        // False when coming back from a run, so the run's song keeps playing.
        if (startMusic) {
            music.startSong("title.mp3")
        }
    }

    /**
     * Called as the title hands over to the next screen, right before that screen's onLoad builds
     * its board. Seeding here rather than on the click keeps the fade-out frames from drawing on
     * the seeded numbers, so every attempt at today's daily run starts from the same board.
     */
    override fun hide() {
        // Null for any other run, which leaves the random sequence as it was.
        dailySeed?.let { MathUtils.random.setSeed(it) }
    }
}
