package com.lanrafen.rogueslide

import kotlinx.serialization.Serializable

/**
 * Serializable so spawn weights can be read from data/spawns.json.
 */
@Serializable
class TileSpawnProbability(

    val name: String,

    var probability: Float = 0f

    ) {

    // Fully qualified name of the tile class this entry refers to
    val classname: String
        get() = "com.lanrafen.rogueslide.tiles.$name"

}
