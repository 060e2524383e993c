/*
 * A weak enemy with 5 HP and a blunt attack effect, drawn with its facing inverted.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.screens.BaseScreen

class GoblinTile(screen: BaseScreen) : EnemyTile(screen, "goblin", "Goblin", 5, attackEffectName = "attack-blunt") {

    init {
        invertFacing = true
    }

    /**
     * Chosen once at construction, so each goblin keeps the same verb.
     */
    override val killVerb: String =
        listOf("clobbered", "bonked", "smacked", "smashed", "beaten", "bludgeoned").shuffled().first()

    /**
     * A getter, so each read picks a new random name, and two reads may differ.
     */
    override val uniqueName: String
        get() = listOf("Graff", "Germ", "Olf", "Grimsnack", "Florp", "Qwark", "Grop", "Wrop", "Porg", "Flig",
                "Bogh", "Ghrob", "Hogh", "Roggle", "Worpgruff", "Phogg", "Klogh", "Wogh", "Porgok", "Qorqugg")
                .shuffled().first()

}
