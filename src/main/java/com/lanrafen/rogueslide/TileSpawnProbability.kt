package com.lanrafen.rogueslide

import kotlinx.serialization.Serializable

/**
 * Serializable so spawn weights can be stored and loaded; name and probability are the persisted
 * fields.
 */
@Serializable
class TileSpawnProbability(

    val name: String,

    var probability: Float = 0f

    ) {

    companion object {

    }


    // Fully qualified name of the tile class this entry refers to
    val classname: String
        get() = "com.lanrafen.rogueslide.tiles.$name"

}
