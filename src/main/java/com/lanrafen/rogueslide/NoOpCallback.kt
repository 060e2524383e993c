package com.lanrafen.rogueslide

// Default no-op callback for projectile effects
object NoOpCallback : () -> Unit {
    /**
     * Intentionally empty so callers always have a callback to invoke.
     */
    override fun invoke() {
    }
}
