package com.lanrafen.rogueslide

import com.lanrafen.rogueslide.screens.PlayScreen

/**
 * Maps each direction to its reverse. The when is exhaustive, so adding a Direction value requires
 * a branch here.
 */
fun oppositeDirection(dir: Direction): Direction = when (dir) {
	Direction.LEFT -> Direction.RIGHT
	Direction.RIGHT -> Direction.LEFT
	Direction.DOWN -> Direction.UP
	Direction.UP -> Direction.DOWN
}

/**
 * The tutorial check comes first, so a tutorial always gets TutorialBoard whatever the current
 * area. Any area without a board here throws IllegalStateException.
 */
fun getBoard(screen: PlayScreen): Board {
	return if (screen.isTutorial) {
		TutorialBoard(screen)
	} else if (RogueSlide.gameState.area == Area.FOREST) {
		ForestBoard(screen)
	} else if (RogueSlide.gameState.area == Area.DUNGEON) {
		DungeonBoard(screen)
	} else if (RogueSlide.gameState.area == Area.VOLCANO) {
		VolcanoBoard(screen)
	} else if (RogueSlide.gameState.area == Area.ENDLESS) {
		EndlessBoard(screen)
	} else throw IllegalStateException("Unhandled board, can't load")
}
