/*
 * Holds the player's per-run stats: hp, experience, level, kills, the held scroll ability, and
 * combat and drop modifiers. GameState owns one instance and calls reset when a run starts.
 */
package com.lanrafen.rogueslide

import com.lanrafen.rogueslide.tiles.ScrollAbility

class PlayerData(
    var hp: Int = 3,
    var exp: Int = 0,
    var totalExp: Int = 0,
    var reqExp: Int = 100,
    var level: Int = 1,
    var kills: Int = 0,
    var scrollAbility: ScrollAbility? = null,
    var attackBonus: Int = 0,
    var critChance: Int = 0,
    var scrollProbMultiplier: Float = 1.0f,
    var potionProbMultiplier: Float = 1.0f,
    var scrollEffectMultiplier: Float = 1.0f,
    // True if player is gaining exp
    var collectsExp: Boolean = true
) {
    fun reset() {
        // Starting hp comes from the selected character, not the constructor default of 3.
        hp = RogueSlide.settings.selectedCharacter.startingHp
        exp = 0
        totalExp = 0
        reqExp = 100
        level = 1
        kills = 0
        scrollAbility = null
        attackBonus = 0
        critChance = 0
    }
}
