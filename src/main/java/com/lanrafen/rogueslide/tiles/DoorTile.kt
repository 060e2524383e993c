package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.DestroyComponent
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen

/**
 * A trapdoor that is solid until it dies or burns up.
 *
 * Upon dying, it is replaced by the current area's stairway.
 */
class DoorTile(screen: BaseScreen) : StaticTile(screen, "door", TileType.DOOR, "Trapdoor", 5, 0, 0, false) {

    private val glow: TileGlow
    override val tileFrame: TileFrame

    init {
        flammable = true
        superFlammable = true
        shockable = false
        superShockable = false
        freezable = false

        glow = TileGlow(screen)
        glow.deactivate()

        // Knocks when it is created.
        RogueSlide.assets.playSound(doorKnockSfxFilename(), 4f)
        tileFrame = TileFrame(screen, this)
    }

    /**
     * Does not call super.onDie; the stairs are placed straight onto this tile's cell.
     */
    override fun onDie(killer: BaseTile?, causeOfDeathText: String?) {
        RogueSlide.assets.playSound("door-open.mp3")
        glow.add(DestroyComponent())
        // For an area named "Caves" this gives "caves-stairs".
        val areaName = RogueSlide.gameState.area.name.toLowerCase()
        val stairs = StairTile(screen, "$areaName-stairs")
        (screen as PlayScreen).board.placeTile(stairs, tx, ty)
    }

    /**
     * Burning counts as death, so it still opens into stairs.
     */
    override fun incinerate(causeOfDeathText: String?) {
        super.incinerate(causeOfDeathText)
        onDie()
    }

    override fun draw(x: Float, y: Float, scale: Float) {
        // The glow turns on the first time it is drawn at scale 1; onDie removes it.
        if (scale == 1f && !glow.active) glow.activate()
        if (glow.active) {
            glow.x = centerX - glow.width / 2f
            glow.y = centerY - glow.height / 2f
        }
        super.draw(x, y, scale)
    }
}
