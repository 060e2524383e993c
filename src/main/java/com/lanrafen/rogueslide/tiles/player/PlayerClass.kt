package com.lanrafen.rogueslide.tiles.player

/**
 * The playable characters, in the order of the character select menu. The enum name is what
 * Settings stores, so renaming a constant loses the saved choice and unlocks for it.
 *
 * expToUnlock is the exp the unlock bar has to gain past the previous unlock to free this class;
 * Traveler is free from the start, so its cost is 0.
 */
enum class PlayerClass(val displayName: String, val assetName: String, val startingHp: Int, val expToUnlock: Float) {
    TRAVELER("Traveler", "traveler", 15, 0f),
    /**
     * Each cost counts from the previous unlock, so all four unlocks take 500 + 1000 + 1500 + 2000
     * = 5000 exp in all.
     */
    ATHLETE("Athlete", "athlete", 15, 500f),
    SCHOLAR("Scholar", "scholar", 15, 1000f),
    RANGER("Ranger", "ranger", 15, 1500f),
    // The only class that starts below 15 HP, as its menu text says.
    ZOMBO("Zombo", "zombo", 10, 2000f);

    /**
     * The class unlocked after this one; null for the last, which is what tells Settings that the
     * unlock bar is at its max.
     */
    val next: PlayerClass?
        get() = when (this) {
            // Follows the declaration order. The when has a branch per constant, so a new class
            // does not compile until it is given a place here.
            TRAVELER -> ATHLETE
            ATHLETE -> SCHOLAR
            SCHOLAR -> RANGER
            RANGER -> ZOMBO
            ZOMBO -> null
        }
}
