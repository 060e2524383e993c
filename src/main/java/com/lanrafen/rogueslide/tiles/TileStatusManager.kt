/*
 * Owns the four status entities of one tile and passes apply, remove and turn-end calls on to
 * them. Building it creates and registers all four, and dispose removes them.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.screens.BaseScreen

class TileStatusManager(private val tile: BaseTile, screen: BaseScreen) {
    private val invincibleStatus = InvincibleStatus(tile, screen)
    private val webStatus = WebStatus(tile, screen)
    private val shockStatus = ShockStatus(tile, screen)
    private val frozenStatus = FrozenStatus(tile, screen)

    val shaking: Boolean
        get() = shockStatus.shaking || frozenStatus.shaking

    val invincible: Boolean
        get() = !invincibleStatus.inactive

    fun applyInvincible() = invincibleStatus.onApply()

    fun removeInvincible() = invincibleStatus.onRemove()

    val webbed: Boolean
        get() = !webStatus.inactive

    fun applyWebbed() = webStatus.onApply()

    fun removeWebbed() = webStatus.onRemove()

    val shocked: Boolean
        get() = !shockStatus.inactive

    /**
     * Shock and frozen exclude each other: applying either removes the other, and both clear web.
     */
    fun applyShocked(effectMultiplier: Float = 1f) {
        shockStatus.onApply(effectMultiplier)
        frozenStatus.onRemove()
        webStatus.onRemove()
    }

    val frozen: Boolean
        get() = !frozenStatus.inactive

    fun applyFrozen(effectMultiplier: Float = 1f) {
        frozenStatus.onApply(effectMultiplier)
        shockStatus.onRemove()
        webStatus.onRemove()
    }

    fun removeFrozen() = frozenStatus.onRemove()

    /**
     * Only shock and frozen get turn-end calls; invincible and web change only through their apply
     * and remove calls.
     */
    fun onTurnEnd() {
        shockStatus.onTurnEnd()
        frozenStatus.onTurnEnd()
    }

    fun dispose() {
        invincibleStatus.dispose()
        webStatus.dispose()
        shockStatus.dispose()
        frozenStatus.dispose()
    }
}
