/*
 * Fixed first names for skeletons, visible across this module.
 */
package com.lanrafen.rogueslide.tiles

internal val skellyNames = listOf("Edward", "Norman", "Kevin", "George", "Geoffrey", "Newton", "Jeremy", "Thomas",
    "Alexander", "Nathaniel", "Christoph")
