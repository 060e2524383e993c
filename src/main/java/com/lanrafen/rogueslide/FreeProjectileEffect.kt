/*
 * Wraps a ProjectileEffect's free call as a no-argument callback function.
 */
package com.lanrafen.rogueslide

class FreeProjectileEffect(private val effect: EffectManager.ProjectileEffect) : () -> Unit {
    override fun invoke() {
        effect.free()
    }
}
