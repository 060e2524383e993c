/*
 * Wraps a TextEffect's free call as a no-argument callback function.
 */
package com.lanrafen.rogueslide

class FreeTextEffect(private val effect: EffectManager.TextEffect) : () -> Unit {
    override fun invoke() {
        effect.free()
    }
}
