/*
 * Enemy whose uniqueName getter picks a random name on every read, while killVerb is chosen once
 * per instance; onDieEffect only defers to the parent.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.screens.BaseScreen

class CyclopsTile(screen: BaseScreen) :
    EnemyTile(screen, "cyclops", "Cyclops", 35, 15, 3, 1, true, "attack-blunt"){

    override val uniqueName: String
        get() = listOf("Knox", "Korg", "Phrogg", "Grogh",
            "Orggh", "Pod", "Qrakk", "Hux", "Wrock",
            "Groq", "Korch", "Quuk").shuffled().first()
    override val killVerb = listOf("crushed", "smashed", "stomped", "crunched").shuffled().first()

    override fun onDieEffect() {
        super.onDieEffect()
    }
}
