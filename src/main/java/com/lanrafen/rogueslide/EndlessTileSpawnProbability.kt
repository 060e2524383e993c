package com.lanrafen.rogueslide

import kotlinx.serialization.Serializable

@Serializable
class EndlessTileSpawnProbability(
    val name: String,
    var startProb: Float = 0f,
    var endProb: Float = 0f
) {
    /**
     * Fully qualified class name built from name, e.g. "Foo" becomes
     * com.lanrafen.rogueslide.tiles.Foo.
     */
    val classname: String
        get() = "com.lanrafen.rogueslide.tiles.$name"
}
