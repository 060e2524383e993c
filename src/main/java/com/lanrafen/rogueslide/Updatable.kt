/*
 * Contract for objects that advance by a time step passed in as delta.
 */
package com.lanrafen.rogueslide

interface Updatable {
    fun update(delta: Float)
}
