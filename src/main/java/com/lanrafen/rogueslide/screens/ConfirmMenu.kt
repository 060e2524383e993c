/*
 * Builds a yes/no confirmation panel of settings size, adds it to a shared Stack on top of another
 * menu, and starts it hidden. Making it visible is left to the caller. "Yes" plays a tick and runs
 * onConfirm, leaving visibility to that callback. "No" hides this panel and shows previousMenu
 * again. Each button press plays one of four tick sounds picked at random by playTick.
 */
package com.lanrafen.rogueslide.screens

import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Stack
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.createSolidTexture

class ConfirmMenu(
    menuStack: Stack,
    previousMenu: Table,
    titleText: String,
    subText: String,
    onConfirm: () -> Unit
) : Table() {

    private val rsSkin = RogueSlide.assets.get("skins/Rogueslide.json", Skin::class.java)
    private val filterImg = createSolidTexture()

    init {
        // An alpha action with no duration sets full opacity at once.
        addAction(Actions.alpha(1f))
        background = TextureRegionDrawable(TextureRegion(filterImg))

        val font = rsSkin.get("markup-64", Label.LabelStyle::class.java).font
        // Enabling markup on the skin's shared font lets subText carry color tags.
        font.data.markupEnabled = true

        val title = Label(titleText, rsSkin, "menuTitle")
        add(title).top().padTop(constants.settingsLinePad)
        row()

        val subtitle = Label(subText, rsSkin, "markup-64")
        subtitle.setWrap(true)
        subtitle.setAlignment(Align.center)
        // expandY gives the subtitle the spare height, pushing the buttons toward the bottom.
        add(subtitle).width(constants.settingsWidth).center().expandY()
        row()

        val confirmBtn = TextButton("Yes, I'm sure", rsSkin, "btn-default")
        confirmBtn.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                playTick()
                onConfirm()
            }
        })
        add(confirmBtn).minWidth(constants.settingsBtnMinWidth).padBottom(constants.settingsLinePad)
        row()

        val backBtn = TextButton("No, go back", rsSkin, "btn-primary")
        backBtn.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                // Once the panel is hidden, further presses of this button do nothing.
                if (isVisible) {
                    playTick()
                    isVisible = false
                    previousMenu.isVisible = true
                }
            }
        })
        add(backBtn).minWidth(constants.settingsBtnMinWidth).padBottom(constants.settingsBackBtnPad)
        setSize(constants.settingsWidth, constants.settingsHeight)
        isVisible = false
        layout()

        // Constructing the menu is enough to place it in the stack, and it stays hidden there
        // until made visible.
        menuStack.add(this)
    }

    fun playTick() {
        // MathUtils.random(1, 4) includes both ends, so the file number is 1, 2, 3 or 4.
        RogueSlide.assets.playSound("ui-tick-${MathUtils.random(1, 4)}.mp3")
    }
}
