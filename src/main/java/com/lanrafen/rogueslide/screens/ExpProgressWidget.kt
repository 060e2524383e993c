/*
 * Animates the exp from a run being added to the saved total, and unlocks characters as thresholds
 * are crossed. startCarving sets the start and end values, removes the InactiveComponent and
 * schedules dust and rock-chip bursts at the bar's knob. Each update eases the bar between those
 * values over 1.5 seconds. Reaching the bar's maximum calls onFull, which unlocks a character and
 * moves the bar's range on. When the tween ends, the end value is saved and the component is added
 * back.
 */
package com.lanrafen.rogueslide.screens

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils.random
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Timer
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.InactiveComponent
import com.lanrafen.rogueslide.Updatable
import com.lanrafen.rogueslide.UpdateComponent
import com.lanrafen.rogueslide.tiles.stoneCarveSfxFilename
import com.lanrafen.rogueslide.tiles.stringChordSfxFilename

class ExpProgressWidget(private val screen: BaseScreen, uiSkin: Skin) : Entity(), Updatable {
    val table = Table()

    private val progressBar: ExpProgressBar
    private val progressLabel: Label

    private var currentBarValue: Float
    private var startBarValue: Float
    private var endBarValue: Float
    private var tweenElapsed = 0f
    private val tweenDuration = 1.5f
    private val interpolation = Interpolation.slowFast
    private val inactive = InactiveComponent()
    private lateinit var vfxTask: Timer.Task

    init {
        progressBar = ExpProgressBar(uiSkin)
        progressLabel = Label("", uiSkin, "black-40")

        currentBarValue = RogueSlide.settings.totalExp
        startBarValue = currentBarValue
        endBarValue = currentBarValue
        progressBar.value = currentBarValue

        table.add(progressBar).growX()
        table.row()
        setLabelText()
        progressLabel.setAlignment(Align.right)
        table.add(progressLabel).right()
        table.row()

        // The widget is its own Updatable. It starts with the InactiveComponent attached, and
        // startCarving removes it.
        add(UpdateComponent(this))
        add(inactive)
        screen.engine.addEntity(this)
    }

    fun startCarving() {
        val expGainedThisRun = RogueSlide.gameState.player.totalExp
        startBarValue = RogueSlide.settings.totalExp
        endBarValue = startBarValue + expGainedThisRun

        // The saved total can lie outside the bar's range, so only the shown value is clamped.
        // startBarValue keeps the true total for interpolation.
        currentBarValue = startBarValue.coerceIn(progressBar.minValue, progressBar.maxValue)
        progressBar.value = currentBarValue

        if (!RogueSlide.settings.isTotalExpAtMax && expGainedThisRun > 0) {
            tweenElapsed = 0f

            remove(InactiveComponent::class.java)

            // Spawn carving effects every 0.1s for the length of the tween
            vfxTask = Timer.schedule(object : Timer.Task() {
                override fun run() {
                    dust()
                    rockChip()
                }
            }, 0f, 0.1f, (tweenDuration / 0.1f).toInt())

            RogueSlide.assets.playSound(stoneCarveSfxFilename())
        }
    }

    override fun update(delta: Float) {
        tweenElapsed += delta

        val progress = (tweenElapsed / tweenDuration).coerceAtMost(1f)

        currentBarValue = interpolation.apply(startBarValue, endBarValue, progress)

        // Each frame unlocks at most one character. If a large gain passes several thresholds,
        // later frames still find the value at or above the new maximum and unlock again. Example:
        // with range 0..100 and a gain of 300 starting from 40, the first unlock comes at 100, and
        // the range then moves to start at 100.
        if (currentBarValue >= progressBar.maxValue) {
            onFull()
        }

        // This clamp runs after onFull, so it uses any range onFull has just set.
        currentBarValue = currentBarValue.coerceIn(progressBar.minValue, progressBar.maxValue)
        progressBar.value = currentBarValue
        setLabelText()

        // Uses the progress computed above. When onFull sets tweenElapsed to the full duration,
        // the finish happens on the next update.
        if (progress >= 1f) {
            RogueSlide.settings.totalExp = endBarValue
            RogueSlide.settings.save()
            add(inactive)
        }
    }

    private fun onFull() {
        if (RogueSlide.settings.isTotalExpAtMax) {
            return
        }

        val unlockedCharacter = RogueSlide.settings.nextCharacterUnlock
        RogueSlide.settings.setIsUnlocked(unlockedCharacter)
        RogueSlide.assets.playSound(stringChordSfxFilename(), 1f)
        screen.achievementAlert("New character: ${unlockedCharacter.displayName}!")

        if (unlockedCharacter.next == null) {
            // Last character unlocked: cap the exp and stop the tween
            RogueSlide.settings.totalExp = RogueSlide.settings.nextExpUnlock
            endBarValue = RogueSlide.settings.totalExp
            setLabelText()
            if (vfxTask.isScheduled) {
                vfxTask.cancel()
            }
            // Jumps the tween to its end, so the next update reaches progress 1, saves and goes
            // idle.
            tweenElapsed = tweenDuration
        } else {
            val nextCharacter = unlockedCharacter.next!!
            RogueSlide.settings.nextCharacterUnlock = nextCharacter
            // Example: with the bar at 0..100 and a next character needing 150 exp, the new range
            // is 100..250.
            RogueSlide.settings.prevExpUnlock = progressBar.maxValue
            RogueSlide.settings.nextExpUnlock = progressBar.maxValue + nextCharacter.expToUnlock
            RogueSlide.settings.save()
            progressBar.setRange(RogueSlide.settings.prevExpUnlock, RogueSlide.settings.nextExpUnlock)
        }
    }

    private fun setLabelText() {
        val text = if (RogueSlide.settings.isTotalExpAtMax) {
            "Exp: MAX"
        } else {
            // The value is capped and truncated, so 137.8 shows as 137 and an overshoot never
            // prints above the target.
            val currentExpForLabel = currentBarValue.coerceAtMost(progressBar.maxValue).toInt()
            "Exp:  ${currentExpForLabel} / ${RogueSlide.settings.nextExpUnlock.toInt()}"
        }
        progressLabel.setText(text)
    }

    private fun dust() {
        screen.effects.fadeEffect(
            if (random() < 0.25f) "dust" else "small-dust",
            progressBar.carvePos.x,
            progressBar.carvePos.y,
            Layer.MODAL_EFFECTS,
            xDrift = random(25f,100f),
            duration = 1.5f,
            dx = random(-125f, 125f))
    }

    private fun rockChip() {
        // Horizontal speed of 400 to 800 with a random sign, so chips fly either way. spinV
        // follows dx, so each chip spins in the direction it is thrown.
        var dx = random(400f, 800f)
        if (random() < 0.5f) dx *= -1f

        screen.effects.staticEffect(
            "rock-chunk-" + random(1, 5),
            progressBar.carvePos.x,
            progressBar.carvePos.y,
            dx, random(1200f, 1600f),
            ddy = -6400f,
            spin = random(360f),
            spinV = dx * 3f,
            layer = Layer.MODAL_EFFECTS,
            duration = 2f)
    }
}
