package com.lanrafen.rogueslide

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.audio.Music
import com.badlogic.gdx.math.Interpolation

class MusicManager {
    private var music: Music? = null
    private var prevMusic: Music? = null

    private val fadeDur = 1f
    private val musicFade = Interpolation.linear
    private var musicFadeElapsed = 0f

    var volume: Float = RogueSlide.settings.musicVolume * 0.4f
        set(value) {
            // The stored value and the applied volume are both scaled by 0.4, so reading volume
            // back returns the scaled figure.
            field = value * 0.4f
            music?.volume = value * 0.4f
        }

    fun update(delta: Float) {
        // Runs for about one second after startSong. The new track fades in from 0 while the
        // previous one fades out, both toward volume.
        if (music != null && musicFadeElapsed < fadeDur) {
            musicFadeElapsed += delta
            val musicFadeProgress = (musicFadeElapsed / fadeDur).coerceAtMost(1.0f)
            music?.volume = musicFade.apply(0f, volume, musicFadeProgress)
            prevMusic?.volume = musicFade.apply(volume, 0f, musicFadeProgress)
        } else {
            // Once the fade finishes, the previous track is stopped and disposed exactly once,
            // then cleared.
            prevMusic?.let {
                it.stop()
                it.dispose()
                prevMusic = null
            }
        }
    }

    fun startSong(filename: String, loop: Boolean = true) {
        musicFadeElapsed = 0f
        // The old track is kept so update can fade it out. A track still fading from an earlier
        // switch is stopped and disposed first.
        prevMusic?.let {
            it.stop()
            it.dispose()
        }
        prevMusic = music
        music = Gdx.audio.newMusic(Gdx.files.internal("audio/$filename"))
        music?.volume = 0f
        music?.play()
        music?.isLooping = loop
    }
}
