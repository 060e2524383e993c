package com.lanrafen.rogueslide

/**
 * The areas a run passes through, in order, and the endless arena. The lower-case name is the
 * prefix of the area's atlas, music and skin styles.
 */
enum class Area {
    /**
     * SpawnService picks creatures by floor in the first three areas, and by turns in ENDLESS.
     */
    FOREST, DUNGEON, VOLCANO, ENDLESS
}
