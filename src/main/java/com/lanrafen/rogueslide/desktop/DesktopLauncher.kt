/*
 * Desktop entry point. It builds DesktopConstants, opens a fixed-size LWJGL3 window sized from
 * them with the game icon, and starts RogueSlide with that same constants instance.
 */
package com.lanrafen.rogueslide.desktop

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration
import com.lanrafen.rogueslide.RogueSlide

object DesktopLauncher {
    @JvmStatic
    fun main(arg: Array<String>) {
        val config = Lwjgl3ApplicationConfiguration()
        val constants = DesktopConstants()
        config.setWindowedMode(constants.windowWidth, constants.windowHeight)
        config.setResizable(false)
        config.setWindowIcon("img/icons/icon.png")
        Lwjgl3Application(RogueSlide(constants), config)
    }
}
