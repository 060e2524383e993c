/*
 * Wraps a StaticEffect's free call as a no-argument callback function.
 */
package com.lanrafen.rogueslide

class FreeStaticEffect(private val effect: EffectManager.StaticEffect) : () -> Unit {
    override fun invoke() {
        effect.free()
    }
}
