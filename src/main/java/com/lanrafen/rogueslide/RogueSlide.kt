/*
 * Builds the shared batch, Spine skeleton renderers, grayscale shader, assets, music and fonts
 * once at startup and keeps them in the companion object for any code to use. The constructor
 * stores the platform constants globally. create() loads settings, builds these objects, stops the
 * process if the shader fails to compile and then shows the splash screen. dispose() saves
 * settings and frees the batch and assets.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.Game
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch
import com.badlogic.gdx.graphics.glutils.ShaderProgram
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.SplashScreen
import com.esotericsoftware.spine.SkeletonRenderer
import com.esotericsoftware.spine.SkeletonRendererDebug
import kotlin.system.exitProcess

/** global game constants */
lateinit var constants: Constants

class RogueSlide(platformConstants: Constants) : Game() {
    companion object {
        lateinit var batch: PolygonSpriteBatch
        lateinit var skeletonRenderer: SkeletonRenderer
        lateinit var skeletonRendererDebug: SkeletonRendererDebug
        lateinit var grayscaleShader: ShaderProgram
        lateinit var assets: Assets
        lateinit var music: MusicManager
        lateinit var fonts: Fonts

        /**
         * Unlike the lateinit members, these exist as soon as the class loads, so settings can be
         * loaded before anything else in create().
         */
        val settings = Settings()
        val gameState = GameState()
    }

    init {
        // set global constants
        constants = platformConstants
    }

    override fun create() {
        settings.load()

        batch = PolygonSpriteBatch()
        // Plain alpha blending, matching the non-premultiplied setting on the skeleton renderer
        // below.
        batch.setBlendFunction(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA)
        assets = Assets()
        music = MusicManager()
        fonts = Fonts()
        skeletonRenderer = SkeletonRenderer().apply {
            setPremultipliedAlpha(false)
        }
        skeletonRendererDebug = SkeletonRendererDebug().apply {
            setBoundingBoxes(false)
            setRegionAttachments(false)
            setMeshHull(false)
        }

        grayscaleShader = ShaderProgram(Gdx.files.internal("shaders/grayscale.vert").readString(), Gdx.files.internal("shaders/grayscale.frag").readString())

        // check compilation status, stop if failed
        if (!grayscaleShader.isCompiled) {
            System.err.println(grayscaleShader.log)
            exitProcess(0)
        }

        setScreen(SplashScreen(this))
    }

    fun loadScreen(newScreen: BaseScreen) {
        setScreen(newScreen)
        // setScreen runs the new screen's show and resize first, so onLoad always comes after
        // them.
        newScreen.onLoad()
    }

    override fun dispose() {
        settings.save()
        batch.dispose()
        assets.dispose()
    }
}
