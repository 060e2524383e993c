/*
 * Ashley component that attaches an Updatable to an entity so UpdateSystem can drive it.
 */
package com.lanrafen.rogueslide

import com.badlogic.ashley.core.Component

class UpdateComponent (val updatable: Updatable) : Component
