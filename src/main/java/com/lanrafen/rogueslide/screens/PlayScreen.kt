/*
 * Builds and runs the gameplay screen. On load it optionally resets the shared game state, loads
 * the current area's assets, and builds the board, UI and HUD. It then routes all input through
 * one multiplexer. Most other methods just forward to the UI or HUD, so they can only be called
 * after onLoad has set those lateinit fields. In tutorial mode the board is cast to TutorialBoard
 * and started with the player's level from before any reset.
 */
package com.lanrafen.rogueslide.screens

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.InputProcessor
import com.lanrafen.rogueslide.Area
import com.lanrafen.rogueslide.Board
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.RogueSlide.Companion.assets
import com.lanrafen.rogueslide.RogueSlide.Companion.gameState
import com.lanrafen.rogueslide.RogueSlide.Companion.settings
import com.lanrafen.rogueslide.TutorialBoard
import com.lanrafen.rogueslide.TutorialState
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.getBoard
import com.lanrafen.rogueslide.tiles.ScrollAbility
import com.lanrafen.rogueslide.tiles.TileType
import com.lanrafen.rogueslide.tiles.Tooltip

class PlayScreen(
	game: RogueSlide,
	private val resetGameState: Boolean = false,
	private val tutorialState: TutorialState? = null)
	: BaseScreen(game) {

	lateinit var board: Board
	lateinit var ui: PlayUI

	private lateinit var hud: PlayHUD
	lateinit var tooltip: Tooltip
	var inputDisabled = false

	val isTutorial = tutorialState != null

	/**
	 * The screen counts as paused while the UI's pause state is on, or while inputDisabled has
	 * been set from outside.
	 */
	override val paused get() = ui.paused || inputDisabled

	fun isTurnsBarVisible(): Boolean = hud.isTurnsBarVisible
	fun setTurnsBarVisible(value: Boolean) { hud.isTurnsBarVisible = value }

	override fun onLoad() {
		// The level is read before the reset so that the tutorial board can still be started with
		// the level the player had on entry.
		val prevPlayerLevel = gameState.player.level
		if (resetGameState) {
			gameState.reset()
		}
		gray = false

		assets.loadArea(gameState.area)
		board = getBoard(this)
		// This links the equipped scroll ability to the board's player tile, so it must come after
		// getBoard.
		gameState.player.scrollAbility?.tile = board.player
		ui = PlayUI(this, board)
		hud = PlayHUD(this, !isTutorial)
		// InputMultiplexer offers each event to its processors in array order and stops at the
		// first one that returns true. The HUD therefore gets first chance, then the UI, then the
		// board.
		var inputHandlers = arrayOf<InputProcessor>(hud, ui, board.inputProcessor)
		if (constants.isMobile) {
			// On mobile, the swipe and gesture processors are put ahead of all the others.
			inputHandlers = arrayOf(board.swipeInputProcessor, ui.gestureProcessor, *inputHandlers)
		}
		Gdx.input.inputProcessor = InputMultiplexer(*inputHandlers)

		tooltip = Tooltip(this)
		// At most one branch runs per load. Each unlock flag is saved at once, so its alert
		// appears only on the first load that reaches that area.
		if (!settings.isEndlessModeUnlocked && gameState.area == Area.VOLCANO) {
			achievementAlert("Endless arena unlocked!")
			settings.isEndlessModeUnlocked = true
			settings.save()
		} else if (tutorialState == null && gameState.area == Area.FOREST && !settings.isDailyChallengeUnlocked) {
			achievementAlert("Daily run mode unlocked!")
			settings.isDailyChallengeUnlocked = true
			settings.save()
		} else if (tutorialState != null) {
			(board as TutorialBoard).start(tutorialState, prevPlayerLevel)
		}
	}

	fun notify(vararg messages: String) = ui.notify(*messages)

	fun levelUpNotification(hp: Int = 0, dmg: Int = 0, crit: Int = 0) {
		ui.levelUpBanner.show(hp, dmg, crit)
	}

	override fun achievementAlert(text: String) = ui.achievementAlert(text)

	fun syncPlayerExpHUD() = hud.resetLevelBar()

	fun increaseTurns(amount: Int = 1) = hud.increaseTurns(amount)

	fun equipScroll(scrollAbility: ScrollAbility) = hud.equipScroll(scrollAbility)
	fun useEquippedScroll() = hud.useScroll()
	val isScrollPreviewing get() = hud.isScrollPreviewing()
	fun startScrollPreview() = hud.startScrollPreview()
	fun stopScrollPreview() = hud.stopScrollPreview()

	fun pauseTouched() = ui.pause()

	fun gameOver(causeOfDeath: String, tileName: String? = null, tileType: TileType = TileType.ENEMY, adjustedScale: Float = 1f) =
			ui.gameOver(causeOfDeath, tileName, tileType, adjustedScale)

	/**
	 * This restarts the tutorial by loading a fresh PlayScreen that resets the game state and
	 * reuses the current tutorial state. Outside a tutorial it does nothing.
	 */
	fun resetTutorial() {
		if (isTutorial) {
			goToScreen(PlayScreen(game, true, (board as TutorialBoard).state))
		}
	}

}
