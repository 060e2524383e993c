/*
 * Shows tutorial messages in a centred pop-up, one after another, each fading in, holding for five
 * seconds and fading out. The label and background are set up once in init and the table starts
 * hidden. Each notify call clears any sequence still running, so a new call replaces the old
 * messages instead of queuing behind them.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.scenes.scene2d.Action
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align

class TutorialNotification : Table() {
    private val rsSkin = RogueSlide.assets["skins/Rogueslide.json", Skin::class.java]

    val label = Label("", rsSkin, "white-64")

    init {
        background = rsSkin.getDrawable("hover-10")

        isVisible = false

        label.setAlignment(Align.center)
        label.pack()

        add(label).center().pad(16f).row()
    }

    fun notify(vararg messages: String) {
        clearActions()
        isVisible = false

        // Each message appends its own fade-in / hold / fade-out steps to one flat sequence
        var sequentialActions = arrayOf<Action>()
        messages.forEach { msg ->
            sequentialActions = arrayOf(
                *sequentialActions,
                Actions.fadeOut(0.0f),
                Actions.run {
                    label.setText(msg)
                    label.pack()
                    // The table is repacked after the label so that width and height match the new
                    // text before they are used to centre it on the view.
                    pack()
                    setPosition(constants.viewCenterX - width / 2.0f, constants.viewCenterY - height / 2.0f)
                },
                Actions.show(),
                Actions.fadeIn(0.125f),
                Actions.delay(5.0f),
                Actions.fadeOut(0.125f),
                Actions.hide()
            )
        }

        // With no messages the sequence is empty and the notification simply stays hidden.
        addAction(Actions.sequence(*sequentialActions))
    }
}
