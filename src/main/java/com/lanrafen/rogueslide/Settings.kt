/*
 * Keeps the game's persistent options and progress in a libGDX Preferences store named rs_data,
 * which load() must open before any property or method here is used. Each getter reads straight
 * from the store with its own default, and each setter writes to the store, so reads never come
 * from the backing field. Writes stay pending until save() or setIsUnlocked() flushes them.
 * Progress fields track experience toward the next character unlock. Per-class daily seeds record
 * which characters have already played the current daily challenge.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Preferences
import com.lanrafen.rogueslide.tiles.player.PlayerClass
import com.lanrafen.rogueslide.tiles.player.PlayerClass.*

class Settings {
    // Assigned only in load(); touching any property before then throws
    // UninitializedPropertyAccessException.
    private lateinit var prefs: Preferences

    var scale = 100f
        get() = prefs.getFloat("rogueslide.scale", 100f)
        set(value) {
            // Clamped to 100..300 percent before storing, so 50 is stored as 100 and 400 as 300;
            // resizeWindow() divides it by 100.
            field = value.coerceIn(100f, 300f)
            prefs.putFloat("rogueslide.scale", field)
        }

    var musicVolume = 1f
        get() = prefs.getFloat("rogueslide.musicVolume", 1f)
        set(value) {
            // Volumes are clamped to 0..1, so 1.5 is stored as 1.
            field = value.coerceIn(0f, 1f)
            prefs.putFloat("rogueslide.musicVolume", field)
        }

    var sfxVolume = 1f
        get() = prefs.getFloat("rogueslide.sfxVolume", 1f)
        set(value) {
            field = value.coerceIn(0f, 1f)
            prefs.putFloat("rogueslide.sfxVolume", field)
        }

    var needsTutorial = true
        get() = prefs.getBoolean("rogueslide.needsTutorial", true)
        set(value) {
            prefs.putBoolean("rogueslide.needsTutorial", value)
            field = value
        }

    var isBookOfSecretsUnlocked = false
        get() = prefs.getBoolean("rogueslide.isBookOfSecretsUnlocked", false)
        set(value) {
            prefs.putBoolean("rogueslide.isBookOfSecretsUnlocked", value)
            field = value
        }

    var isDailyChallengeUnlocked = false
        get() = prefs.getBoolean("rogueslide.isDailyChallengeUnlocked", false)
        set(value) {
            prefs.putBoolean("rogueslide.isDailyChallengeUnlocked", value)
            field = value
        }

    // -1 marks a class with no daily attempt recorded.
    private fun getDailySeed(playerClass: PlayerClass): Long =
        prefs.getLong("rogueslide.lastDailySeed.${playerClass.name}", -1L)

    fun setDailySeed(playerClass: PlayerClass, dailySeed: Long) {
        prefs.putLong("rogueslide.lastDailySeed.${playerClass.name}", dailySeed)
    }

    // True when this class last stored exactly the given seed, meaning it has already played that
    // daily.
    fun isDailyClosedForCharacter(playerClass: PlayerClass, currentDailySeed: Long) =
        getDailySeed(playerClass) == currentDailySeed

    // The daily is closed only once every unlocked character has played today's seed
    fun isDailyClosed(currentDailySeed: Long) =
        PlayerClass.values().filter { getIsUnlocked(it) }.fold(true) { isClosed, playerClass ->
            isClosed && isDailyClosedForCharacter(playerClass, currentDailySeed)
        }

    fun clearAllDailySeedAttempts() {
        // Writing -1 for every class reopens the daily for any seed other than -1.
        PlayerClass.values().forEach { setDailySeed(it, -1L) }
    }

    var isEndlessModeUnlocked = false
        get() = prefs.getBoolean("rogueslide.isEndlessModeUnlocked", false)
        set(value) {
            prefs.putBoolean("rogueslide.isEndlessModeUnlocked", value)
            field = value
        }

    // An unset value reads as false, so a fresh store starts windowed.
    var fullscreen = true
        get() = prefs.getBoolean("rogueslide.fullscreen", false)
        set(value) {
            prefs.putBoolean("rogueslide.fullscreen", value)
            field = value
        }

    var selectedCharacter = PlayerClass.TRAVELER
        get() {
            val name = prefs.getString("rogueslide.selectedCharacter", PlayerClass.TRAVELER.name)
            // valueOf throws IllegalArgumentException if the stored name matches no PlayerClass
            // constant.
            return PlayerClass.valueOf(name)
        }
        set(value) {
            prefs.putString("rogueslide.selectedCharacter", value.name)
            field = value
        }

    var totalExp = 0f
        get() = prefs.getFloat("rogueslide.totalExp", 0f)
        set(value) {
            prefs.putFloat("rogueslide.totalExp", value)
            field = value
        }

    var prevExpUnlock = 0f
        get() = prefs.getFloat("rogueslide.prevExpUnlock", 0f)
        set(value) {
            prefs.putFloat("rogueslide.prevExpUnlock", value)
            field = value
        }

    var nextExpUnlock = ATHLETE.expToUnlock
        get() = prefs.getFloat("rogueslide.nextExpUnlock", ATHLETE.expToUnlock)
        set(value) {
            prefs.putFloat("rogueslide.nextExpUnlock", value)
            field = value
        }

    var nextCharacterUnlock = ATHLETE
        get() {
            val name = prefs.getString("rogueslide.nextCharacterUnlock", ATHLETE.name)
            return PlayerClass.valueOf(name)
        }
        set(value) {
            prefs.putString("rogueslide.nextCharacterUnlock", value.name)
            field = value
        }

    // True only when the class to unlock next has no successor and totalExp has reached its
    // threshold, meaning the last unlock is earned.
    val isTotalExpAtMax get() = nextCharacterUnlock.next == null && totalExp >= nextExpUnlock

    fun setIsUnlocked(playerClass: PlayerClass, unlocked: Boolean = true) {
        prefs.putBoolean("rogueslide.${playerClass.name}", unlocked)
        // Flushes immediately, which also persists other pending writes, such as the experience
        // fields set just before in unlockAllCharacters().
        prefs.flush()
    }

    fun getIsUnlocked(playerClass: PlayerClass): Boolean {
        // TRAVELER is unlocked regardless of what is stored under its key.
        if (playerClass == TRAVELER)
            return true
        return prefs.getBoolean("rogueslide.${playerClass.name}", false)
    }

    fun load() {
        prefs = Gdx.app.getPreferences("rs_data")

        // Runs right after the store opens, because resizeWindow() reads the stored fullscreen and
        // scale.
        resizeWindow()
    }

    fun save() {
        prefs.flush()
    }

    fun unlockAllCharacters() {
        // Sets progress as if experience had reached ZOMBO's threshold, with SCHOLAR's threshold
        // as the previous step.
        prevExpUnlock = SCHOLAR.expToUnlock
        nextExpUnlock = ZOMBO.expToUnlock
        totalExp = nextExpUnlock
        nextCharacterUnlock = ZOMBO
        setIsUnlocked(ATHLETE)
        setIsUnlocked(SCHOLAR)
        setIsUnlocked(RANGER)
        setIsUnlocked(ZOMBO)
    }

    fun resetCharacterUnlocks() {
        // Restores the same values the getters return for an empty store.
        totalExp = 0f
        prevExpUnlock = 0f
        nextExpUnlock = ATHLETE.expToUnlock
        nextCharacterUnlock = ATHLETE
        setIsUnlocked(ATHLETE, false)
        setIsUnlocked(SCHOLAR, false)
        setIsUnlocked(RANGER, false)
        setIsUnlocked(ZOMBO, false)
    }

    fun clearSaveData() {
        // Scale, volumes, fullscreen and isBookOfSecretsUnlocked are left unchanged.
        needsTutorial = true
        isDailyChallengeUnlocked = false
        clearAllDailySeedAttempts()
        isEndlessModeUnlocked = false
        selectedCharacter = PlayerClass.TRAVELER
        resetCharacterUnlocks()
        save()
    }

    fun resizeWindow() {
        if (fullscreen) {
            Gdx.graphics.setFullscreenMode(Gdx.graphics.displayMode)
        } else {
            // toInt() truncates the percent, so 150.7 becomes 150 and the window gets 150/100 of
            // the base width and height.
            val scale = scale.toInt()
            Gdx.graphics.setWindowedMode(constants.windowWidth * scale / 100, constants.windowHeight * scale / 100)
        }
    }
}
