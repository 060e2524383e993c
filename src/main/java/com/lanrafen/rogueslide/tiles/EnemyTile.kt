/*
 * Base for hostile tiles. It sets enemy defaults (experience, attack, and a move range equal to
 * the longer board side) and turns collisions into attacks that use the subclass's attack sound.
 * Damage adds a directional overlay, and death adds a fading skull after the inherited death
 * handling. Subclasses must supply a kill verb and may replace the attack sound or the death
 * effect.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import kotlin.math.max

abstract class EnemyTile(screen: BaseScreen, name: String, description: String, hp: Int,
                         exp: Int = 5, baseAttack: Int = 1, baseMove: Int = max(constants.boardRows, constants.boardCols),
                         massive: Boolean = false, attackEffectName: String = "attack-slash", frameType: TileType = TileType.ENEMY)
    : AnimatedTile(screen, name, TileType.ENEMY, description, hp, baseAttack, baseMove, massive, attackEffectName) {

    /**
     * frameType only changes the frame; the type passed to the parent is always ENEMY.
     */
    override val tileFrame: TileFrame = TileFrame(screen, this, type = frameType)

    var exp = exp

    abstract val killVerb: String

    protected open val attackSfxFilename: String
        get() = bluntSfxFilename()

    override fun onCollide(nextTile: BaseTile, direction: Direction) {
        when {
            nextTile.type == TileType.PLAYER || nextTile.type == TileType.ENEMY ->
                when {
                    // An ethereal target struck by a non-ethereal enemy takes 0 damage, but the
                    // attack still runs and plays its sound.
                    nextTile.ethereal && !ethereal -> attack(nextTile, direction, sfxFileName = attackSfxFilename, dmg = 0)
                    else -> attack(nextTile, direction, sfxFileName = attackSfxFilename)
                }
            // Items always take exactly 1 damage; any other tile type falls through with no
            // attack.
            nextTile.type == TileType.ITEM ->
                attack(nextTile, direction, sfxFileName = attackSfxFilename, dmg = 1)
        }
    }

    override fun onDamage(amount: Int, attackingTile: BaseTile?, direction: Direction?, showDamage: Boolean, modifier: Int) {
        super.onDamage(amount, attackingTile, direction, showDamage, modifier)
        // The overlay shows only when a direction is known; damage with a null direction shows
        // none.
        direction?.apply { damageOverlay.show(this) }
    }

    override fun onDie(killer: BaseTile?, causeOfDeathText: String?) {
        super.onDie(killer, causeOfDeathText)
        // Runs after the parent's death handling, so overriding onDieEffect changes only this
        // visual.
        onDieEffect()
    }

    protected open fun onDieEffect() {
        screen.effects.fadeEffect("skull", centerX, centerY, Layer.TILE_EFFECTS, true,
                1f, 2.25f, 0.65f, 0f, 4.5f)
    }

}
