/*
 * One cell of a size-2 ghost enemy whose members share a TileGroup. placeAt enrolls each member:
 * the first keeps the frame and is drawn, and the rest are hidden. Before a slide, each member's
 * onPreSlide clears the group's cached move. getMaxMoveDistance then asks the group, which runs
 * computeTurnMovement on every member and keeps the minimum. Damage is spread to all members, and
 * any member's death ends the whole group.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen
import kotlin.math.abs

class TileGroupMember(screen: BaseScreen, val group: TileGroup) : EnemyTile(screen, "ghostKING", "Ghost King", 500, 0, 15, 1, true) {
    override val size = 2
    override val uniqueName get() = "Hyperion"
    override val killVerb = "crushed"
    internal var turnMovement = 0

    init {
        flammable = false
        superFlammable = false
        shockable = false
        superShockable = false
        freezable = false
        superFreezable = false
        attackWhenStationary = true

        screen.effects.ghostFireBurst(this)
    }

    override fun getMaxMoveDistance(direction: Direction): Int {
        return group.getMove(direction)
    }

    /**
     * Walks outward one step at a time and records the distance reached while the next cell is
     * slidable and baseMove has not been reached. With baseMove 2 and open cells, the steps give 1
     * and then 2, and the limit stops the walk there. The base onPreSlide is called here because
     * this class's own override only clears the group cache.
     */
    fun computeTurnMovement(direction: Direction) {
        super.onPreSlide(direction)
        turnMovement = 0

        var dx = direction.x
        var dy = direction.y
        while (true) {
            val nextTx = tx + dx
            val nextTy = ty + dy
            if (!canSlide(nextTx, nextTy, (screen as PlayScreen).board.tiles)) {
                break
            }
            if (turnMovement < baseMove) {
                turnMovement = abs(dx) + abs(dy)
                dx += direction.x
                dy += direction.y
            } else {
                break
            }
        }
    }

    override fun placeAt(tx: Int, ty: Int) {
        super.placeAt(tx, ty)
        group.tiles.add(this)
        // Only the first enrolled member shows the frame and is drawn; the frame offset is a
        // quarter of the frame image size.
        if (group.tiles.first() == this) {
            val atlas = RogueSlide.assets.get("img/packed/tiles.atlas", TextureAtlas::class.java)
            tileFrame.frameImg = atlas.findRegion("GhostKingFrame")
            tileFrame.offsetX = tileFrame.frameImg.regionWidth / 4f
            tileFrame.offsetY = tileFrame.frameImg.regionHeight / 4f
        } else {
            tileFrame.remove(drawComponent.javaClass)
            tileFrame.showHp = false
            remove(drawComponent.javaClass)
        }
    }

    override fun onDie(killer: BaseTile?, causeOfDeathText: String?) {
        screen.effects.ghostFireBurst(this)
        super.onDie(killer, causeOfDeathText)
        // Leaves the list before group.die, so die takes its effect origin from the next remaining
        // member and its removal loop covers only the others.
        group.tiles.remove(this)

        group.die()
    }

    override fun attack(otherTile: BaseTile, direction: Direction, visualEffectName: String?, sfxFileName: String?, dmg: Int?, crit: Boolean) {
        // Don't attack group members
        if (!group.tiles.contains(otherTile)) {
            super.attack(otherTile, direction, visualEffectName, sfxFileName, dmg, crit)
        }
    }

    override fun onDamage(amount: Int, attackingTile: BaseTile?, direction: Direction?, showDamage: Boolean, modifier: Int) {
        // Raises its own hp by amount times modifier, then damageAll lowers every member, this one
        // included, by the same amount before the base handler runs.
        hp += (amount * modifier)
        group.damageAll(amount * modifier)
        super.onDamage(amount, attackingTile, direction, showDamage, modifier)
    }

    override fun collideWith(otherTile: BaseTile?): Boolean {
        return otherTile != null && !group.tiles.contains(otherTile)
    }

    override fun onCollide(nextTile: BaseTile, direction: Direction) {
        if (listOf(TileType.PLAYER, TileType.ENEMY, TileType.STONE).contains(nextTile.type)) {
            attack(nextTile, direction, sfxFileName = attackSfxFilename)
        } else if (nextTile.type == TileType.ITEM) {
            attack(nextTile, direction, sfxFileName = attackSfxFilename, dmg = 1)
        }
    }

    /**
     * Does not call the base version; computeTurnMovement calls it when the group recomputes.
     */
    override fun onPreSlide(direction: Direction) {
        group.turnMovement = null
    }

    override fun update(delta: Float) {
        super.update(delta)

        if (shaking) {
            println("Shaking! offsetX = $offsetX")
        }
    }

    override fun draw(x: Float, y: Float, scale: Float) {
        skeleton.rootBone.setScale(scale * 0.9f)
        // At scale 1 the correction is 0; at scale 0.5 it is -90, which moves the skeleton 90
        // right and 90 down.
        val scaleCorrection = -180 + (180 * Math.abs(scale))
        skeleton.setPosition(x + offsetX + 10f - scaleCorrection, y + constants.tileHeight * size - 10f + scaleCorrection)
        skeleton.updateWorldTransform()
        RogueSlide.skeletonRenderer.draw(RogueSlide.batch, skeleton)
    }
}
