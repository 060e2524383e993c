@file:JvmName("RogueSlideKt")

package com.lanrafen.rogueslide

/** global game constants */
lateinit var constants: Constants
