/*
 * Maps each game sound to its asset file name. Functions with numbered variants pick one take at
 * random on every call, so repeated sounds vary. MathUtils.random with two ints includes both
 * ends, so exp takes 1 to 5 are all possible. The returned name is handed to the asset manager's
 * playSound or queueSound, as BaseTile does. Names without a random part always return the same
 * file, whatever their number suffix.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.math.MathUtils

fun expSfxFilename() = "exp-${MathUtils.random(1, 5)}.mp3"
fun uiTickSfxFilename() = "ui-tick-${MathUtils.random(1, 4)}.mp3"
fun tinkleSfxFilename() = "tinkle.mp3"
fun stringChordSfxFilename() = "string-chord.mp3"
fun critSfxFilename() = "crit.mp3"
fun bubbleSfxFilename() = "bubble-${MathUtils.random(1, 3)}.mp3"

fun slashSfxFilename() = "slash-${MathUtils.random(1, 4)}.mp3"
fun scratchSfxFilename() = "scratch-${MathUtils.random(1, 4)}.mp3"
fun bluntSfxFilename() = "blunt-${MathUtils.random(1, 5)}.mp3"
fun dieWetSfxFilename() = "die-wet-${MathUtils.random(1, 4)}.mp3"
fun vineHitSfxFilename() = "vine-hit-${MathUtils.random(1, 2)}.mp3"
fun bowSfxFilename() = "bow-${MathUtils.random(1, 2)}.mp3"

fun stoneHitSfxFilename() = "stone-hit-${MathUtils.random(1, 3)}.mp3"
fun stoneBreakSfxFilename() = "stone-break-${MathUtils.random(1, 6)}.mp3"
fun stoneCarveSfxFilename() = "stone-carve.wav"

fun chestHitSfxFilename() = "chest-hit.wav"
fun chestOpenSfxFilename() = "chest-open.wav"

fun doorKnockSfxFilename() = "knock-knock.mp3"
fun doorHitSfxFilename() = "door-hit-${MathUtils.random(1, 5)}.mp3"

fun skeletonHitSfxFilename() = "skeleton-hit-${MathUtils.random(1, 2)}.mp3"
fun bonePileSfxFilename() = "bone-pile-${MathUtils.random(1, 2)}.mp3"
fun skeletonAliveSfxFilename() = "skeleton-alive.mp3"
fun stompSfxFilename() = "stomp.mp3"

fun houndWakeSfxFilename() = "hound-wake-1.mp3"
fun houndDieSfxFilename() = "hound-die-${MathUtils.random(1, 5)}.mp3"

fun dragonSpawnSfxFilename() = "dragon-spawn.mp3"
fun dragonFireSfxFilename() = "dragon-fire-${MathUtils.random(1, 2)}.mp3"
fun fireBurstSfxFilename() = "fire-burst-${MathUtils.random(1, 5)}.mp3"

fun lightningSfxFilename() = "lightning-${MathUtils.random(1, 4)}.mp3"
fun shockSfxFilename() = "shock.mp3"

fun blizzardSfxFilename() = "blizzard.mp3"
fun freezeSfxFilename() = "freeze-${MathUtils.random(1, 4)}.mp3"
fun shatterSfxFilename() = "shatter-1.mp3"

fun paperSfxFilename() = "paper.mp3"
fun paperUseSfxFilename() = "paper-use-${MathUtils.random(1, 2)}.mp3"

fun potionSfxFilename() = "potion-${MathUtils.random(1, 4)}.mp3"
fun potionHitSfxFilename() = "potion-hit-1.mp3"
fun potionBreakSfxFilename() = "potion-break-${MathUtils.random(1, 2)}.mp3"
fun gulpSfxFilename() = "gulp-1.mp3"

fun invincibleApplySfxFilename() = "invincible-apply.mp3"
fun invincibleBreakSfxFilename() = "invincible-break-${MathUtils.random(1, 2)}.mp3"

fun webSfxFilename() = "web-1.mp3"
/**
 * Draws only from takes 2 and 3; take 1 is reserved for the plain web sound above.
 */
fun spiderDieSfxFilename() = "web-${MathUtils.random(2, 3)}.mp3"

fun lavaSfxFilename() = "lava-${MathUtils.random(1, 3)}.mp3"
fun lavaHardenSfxFilename() = "lava-harden-${MathUtils.random(1, 3)}.mp3"

fun ghostSfxFilename() = "ghost-${MathUtils.random(1, 5)}.mp3"
fun evilLaughSfxFilename() = "evil-laugh.wav"
