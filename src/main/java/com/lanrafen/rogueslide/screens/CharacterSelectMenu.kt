/*
 * Shows a full-screen panel where the player picks one of five characters, then confirms or
 * cancels. One tile per option is built once: unlocked classes get a CharacterSelectTile and
 * others a LockedCharacterTile. show() marks tiles disabled for an already-attempted daily run,
 * restores the saved character, stores the two callbacks and fades the panel in. Tile clicks and
 * arrow keys only move selectedIndex and call updateSelection, which refreshes the highlight and
 * text. confirm saves the choice and runs onCharacterSelect, while cancel runs onCancel and fades
 * out.
 */
package com.lanrafen.rogueslide.screens

import com.badlogic.gdx.Input
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.InputEvent
import com.badlogic.gdx.scenes.scene2d.Touchable
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable
import com.badlogic.gdx.utils.Align
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.createSolidTexture
import com.lanrafen.rogueslide.getDailySeed
import com.lanrafen.rogueslide.tiles.player.AthleteTile
import com.lanrafen.rogueslide.tiles.player.RangerTile
import com.lanrafen.rogueslide.tiles.player.ScholarTile
import com.lanrafen.rogueslide.tiles.player.TravelerTile
import com.lanrafen.rogueslide.tiles.player.ZomboTile
import com.lanrafen.rogueslide.tiles.uiTickSfxFilename

class CharacterSelectMenu : Table() {

    private val rsSkin = RogueSlide.assets.get("skins/Rogueslide.json", Skin::class.java)
    private val filterImg = createSolidTexture()

    private val characterTitle = Label("", rsSkin, "white-64")
    private val characterDescription = Label("", rsSkin, "markup-40")

    /**
     * Both callbacks are no-ops until show() replaces them.
     */
    private var onCharacterSelect: () -> Unit = {}
    private var onCancel: () -> Unit = {}

    /**
     * This index is shared by options and optionTiles, so the two lists must keep the same order.
     */
    private var selectedIndex = 0

    /**
     * This order sets the tiles' left-to-right order and the order arrow keys step through.
     */
    private val options: List<CharacterSelectOption> = listOf(
        TravelerTile,
        AthleteTile,
        ScholarTile,
        RangerTile,
        ZomboTile
    )

    /**
     * The tile type is fixed here from the unlock state at construction, while updateSelection and
     * confirm check the unlock state again on every call.
     */
    private val optionTiles = options.mapIndexed { idx, it ->
        val tile = if (RogueSlide.settings.getIsUnlocked(it.playerClass)) {
            CharacterSelectTile(it)
        } else {
            LockedCharacterTile()
        }
        tile.addListener(object : ClickListener() {
            override fun clicked(event: InputEvent?, x: Float, y: Float) {
                // Each listener captures its own idx. A click only selects the tile, and
                // confirming still needs the button or a key.
                selectedIndex = idx
                RogueSlide.assets.playSound(uiTickSfxFilename())
                updateSelection()
                super.clicked(event, x, y)
            }
        })
        tile
    }

    init {
        // The font object belongs to the skin, so enabling markup here also affects every other
        // style that shares it. The description text can then carry color tags.
        val font = rsSkin.get("markup-40", Label.LabelStyle::class.java).font
        font.data.markupEnabled = true

        background = TextureRegionDrawable(TextureRegion(filterImg))

        val atlas = RogueSlide.assets.get("img/packed/ui.atlas", TextureAtlas::class.java)

        val closeMenuButton = ImageButton(TextureRegionDrawable(atlas.findRegion("240px-Cross_icon_(white)")))
        closeMenuButton.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                cancel()
            }
        })
        // The button is 100 by 100.
        closeMenuButton.setSize(50f * 2, 50f * 2)
        // With Align.topRight the given point is the button's top-right corner, so the button sits
        // hudOuterPad in from the top-right of the view.
        closeMenuButton.setPosition(
            constants.viewWidth - constants.hudOuterPad,
            constants.viewHeight - constants.hudOuterPad,
            Align.topRight)
        // addActor keeps the button out of the table's cell grid, so its absolute position is not
        // overridden by layout.
        addActor(closeMenuButton)

        val title = Label("Character Select", rsSkin, "menuTitle")
        add(title).top().padTop(constants.settingsLinePad).padBottom(constants.settingsLinePad * 2f)
        row()

        val tileWrap = Table()
        // All tiles share one row, each padded by settingsLabelPad on both sides.
        optionTiles.forEach { tileWrap.add(it).padRight(constants.settingsLabelPad).padLeft(constants.settingsLabelPad) }
        add(tileWrap).padBottom(constants.settingsLabelPad).expandX()
        row()

        val textWrap = Table()
        textWrap.background = rsSkin.getDrawable("notification-10")
        // The text width leaves settingsOuterPad free on each side of settingsWidth.
        val textWidth = constants.settingsWidth - (constants.settingsOuterPad * 2f)
        val textPad = constants.settingsOuterPad
        characterTitle.setWrap(true)
        characterTitle.setAlignment(Align.center)
        textWrap.add(characterTitle).width(textWidth).padBottom(constants.settingsLabelPad)
        textWrap.row()
        characterDescription.setWrap(true)
        characterDescription.setAlignment(Align.center)
        textWrap.add(characterDescription).width(textWidth).padLeft(textPad).padRight(textPad).padBottom(constants.settingsLabelPad)
        textWrap.row()
        // expandY gives this row the spare height, which pushes the confirm button to the bottom.
        add(textWrap).minWidth(constants.settingsWidth).padBottom(constants.settingsLinePad).expandY()
        row()

        val confirmButton = TextButton("Confirm", rsSkin, "btn-default")
        confirmButton.addListener(object : ChangeListener() {
            override fun changed(event: ChangeEvent?, actor: Actor?) {
                confirm()
            }
        })
        add(confirmButton).minWidth(constants.settingsBtnMinWidth).padBottom(constants.settingsBackBtnPad).bottom()

        setHeight(constants.viewHeight)
        layout()
        // A zero-length fade sets alpha to 0 at once, so the first show() fades in from
        // transparent. isVisible false lets show() pass its guard.
        addAction(Actions.fadeOut(0f))
        isVisible = false
    }

    fun show(
        onCharacterSelect: () -> Unit,
        onCancel: () -> Unit
    ) {
        // A second show() while visible is ignored and keeps the earlier callbacks.
        if (isVisible) return

        if (RogueSlide.gameState.isDailyRun) {
            // In a daily run each tile is disabled when settings report that character closed for
            // today's seed. Otherwise every tile is re-enabled, so disabled flags from an earlier
            // daily run are cleared.
            val seed = getDailySeed()
            optionTiles.forEachIndexed { index, tile ->
                val char = options[index].playerClass
                tile.disabled = RogueSlide.settings.isDailyClosedForCharacter(char, seed)
            }
        } else {
            optionTiles.forEach { it.disabled = false }
        }

        // The highlight starts on the last confirmed character.
        selectedIndex = options.indexOfFirst { it.playerClass == RogueSlide.settings.selectedCharacter }

        updateSelection()

        this.onCharacterSelect = onCharacterSelect
        this.onCancel = onCancel
        // cancel() turns touch off, so it is turned back on for this showing.
        touchable = Touchable.enabled

        addAction(Actions.sequence(
            Actions.show(),
            Actions.fadeIn(0.25f)
        ))
    }

    fun cancel() {
        if (!isVisible || !isTouchable) return
        touchable = Touchable.disabled

        RogueSlide.assets.playSound(uiTickSfxFilename())

        // onCancel runs at the start of the fade, not after it; isVisible stays true until hide()
        // runs, so the menu is made untouchable to refuse a second cancel during the fade.
        addAction(Actions.sequence(
            Actions.run { onCancel() },
            Actions.fadeOut(0.25f),
            Actions.hide()
        ))
    }

    /**
     * The index moves by direction.x and wraps around. With five options, a step below 0 goes to 4
     * and a step past 4 goes to 0.
     */
    private fun onArrowKey(direction: Direction) {
        RogueSlide.assets.playSound(uiTickSfxFilename())
        selectedIndex += direction.x

        if (selectedIndex < 0) {
            selectedIndex = options.size - 1
        } else if (selectedIndex >= options.size) {
            selectedIndex = 0
        }

        updateSelection()
    }

    /**
     * The highlight is moved to the selected tile, then the text is chosen. A locked class shows
     * placeholders, even when its tile is also disabled. An unlocked but disabled class shows the
     * daily-run notice, and any other class shows its menu description.
     */
    private fun updateSelection() {
        optionTiles.forEachIndexed { index, tile ->
            tile.highlighted = index == selectedIndex
        }

        val selectedOption = options[selectedIndex]
        if (!RogueSlide.settings.getIsUnlocked(selectedOption.playerClass)) {
            characterTitle.setText("?????")
            characterDescription.setText("?????")
        } else {
            characterTitle.setText(selectedOption.playerClass.displayName)
            if (optionTiles[selectedIndex].disabled) {
                characterDescription.setText("You've already attempted the daily run with this character.")
            } else {
                characterDescription.setText(selectedOption.menuDescription)
            }
        }
    }

    /**
     * A locked or disabled choice only shakes its tile. A valid choice is saved to settings before
     * onCharacterSelect runs, and confirm itself neither hides the menu nor turns off touch.
     */
    private fun confirm() {
        if (!isVisible) return

        val selectedClass = options[selectedIndex].playerClass
        val selectedTile = optionTiles[selectedIndex]

        val isUnlocked = RogueSlide.settings.getIsUnlocked(selectedClass)
        val isDisabled = selectedTile.disabled

        if (!isDisabled && isUnlocked) {
            RogueSlide.assets.playSound(uiTickSfxFilename())
            RogueSlide.settings.selectedCharacter = selectedClass
            RogueSlide.settings.save()
            onCharacterSelect()
        } else {
            selectedTile.shake()
        }
    }

    /**
     * Handled keys return true so they are consumed. ESCAPE runs cancel() and then falls through
     * to the InputAdapter default, which returns false.
     */
    val inputProcessor: InputAdapter = object : InputAdapter() {
        override fun keyDown(keycode: Int): Boolean {
            if (!isVisible) return false
            when (keycode) {
                Input.Keys.LEFT -> {
                    onArrowKey(Direction.LEFT)
                    return true
                }
                Input.Keys.RIGHT -> {
                    onArrowKey(Direction.RIGHT)
                    return true
                }
                Input.Keys.ENTER, Input.Keys.SPACE -> {
                    confirm()
                    return true
                }
                Input.Keys.ESCAPE -> {
                    cancel()
                }
            }
            return super.keyDown(keycode)
        }
    }
}
