/*
 * Holds a run's area, floor, turn counts and player data; reset starts a fresh forest run, and
 * resetEndless builds on it.
 */
package com.lanrafen.rogueslide

class GameState(
    var area: Area = Area.FOREST,
    var floor: Int = 1,
    var turns: Int = 0,
    var totalTurns: Int = 0,
    var isDailyRun: Boolean = false,
    val player: PlayerData = PlayerData()
) {
    fun reset() {
        isDailyRun = false
        area = Area.FOREST
        floor = 1
        turns = 0
        totalTurns = 0
        player.reset()
    }

    fun resetEndless() {
        reset()
        area = Area.ENDLESS
        // Set after reset, because player.reset overwrites hp with the character's starting value.
        player.hp = 10
    }
}
