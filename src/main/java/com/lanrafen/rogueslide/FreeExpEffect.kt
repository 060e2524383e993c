/*
 * Wraps an ExpEffect's free call as a no-argument callback function.
 */
package com.lanrafen.rogueslide

class FreeExpEffect(private val effect: EffectManager.ExpEffect) : () -> Unit {
    override fun invoke() {
        effect.free()
    }
}
