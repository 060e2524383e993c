/*
 * A spider enemy that leaves a web trap on the cell it slid away from: onPreSlide records the
 * current cell, and onPostSlide places a SpiderWebTile there if the board reports that cell open.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen

class SpiderTile(screen: BaseScreen) : EnemyTile(screen, "spider", "Spider", 6, 8, 2, 1, attackEffectName = "attack-scratch") {

    override val descriptiveName = "a giant spider"

    private var lastTx: Int = tx
    private var lastTy: Int = ty

    init {
        invertFacing = true

        abilities.add(AbilityIcon("web-tooltip", "Web", constants.webIconGray, "Leaves a web behind each turn"))
    }

    override val attackSfxFilename get() = scratchSfxFilename()

    override fun onPreSlide(direction: Direction) {
        // The cell is saved before the parent's handler runs, so these are still the pre-move
        // coordinates that onPostSlide webs.
        lastTx = tx
        lastTy = ty
        super.onPreSlide(direction)
    }

    override fun onPostSlide(direction: Direction) {
        // leave behind a web trap
        if ((screen as PlayScreen).board.isOpen(lastTx, lastTy)) {
            val webTile = SpiderWebTile(screen)
            screen.board.placeTrap(webTile, lastTx, lastTy)
        }
    }

    /**
     * This is chosen once per spider when the property is initialized, so a given spider always
     * reports the same verb.
     */
    override val killVerb = listOf("bitten", "sucked", "chomped", "scratched").shuffled().first()

    override fun onDieEffect() {
        super.onDieEffect()
        RogueSlide.assets.playSound(spiderDieSfxFilename(), 0.5f)
    }
}
