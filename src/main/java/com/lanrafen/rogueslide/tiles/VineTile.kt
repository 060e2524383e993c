/*
 * Vine enemy that never moves, hits back at nearby attackers, and on a fixed slide count both
 * spreads one-HP baby vines into open orthogonal neighbours and regains one HP up to three.
 * onSpawn sets HP and plays a size-specific spawn animation before looping the matching idle one.
 * onDamage, freeze and growth all return to that idle animation afterwards. growTimer, canSpread
 * and isBaby are updated by onPostSlide on each slide and read by the shaking getter to signal
 * that growth is about to happen.
 */
package com.lanrafen.rogueslide.tiles

import com.lanrafen.rogueslide.Area
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen
import com.esotericsoftware.spine.AnimationState

/**
 * Starts at 3 HP with 1 attack and does not move, though the constructor drops to 1 HP outside endless
 * mode.
 */
class VineTile(screen: BaseScreen) : EnemyTile(screen, "vines", "Vines", 3, baseAttack = 1, baseMove = 0) {
    override val killVerb = "prickled"
    override val descriptiveName = "some thorny vines"

    /**
     * Set only for vines spread by another vine, so their first onPostSlide clears it instead of
     * counting down.
     */
    var isBaby = false
    private val growTurns = 4
    /**
     * Counts 4, 3, 2, 1, 0 over four slides, and the fifth slide grows and resets it, which
     * matches the "every 5 turns" tooltip.
     */
    private var growTimer = growTurns
    /**
     * Cached so the shaking getter need not scan the board, and refreshed only while growTimer
     * counts down.
     */
    private var canSpread = checkCanSpread()

    /**
     * HP 2 or 3 picks its own animation and anything else falls back to size 1, so hp 3 gives
     * "idle3" and hp 0 gives "idle1".
     */
    private val animName: String
        get() = "idle" + (if (hp in 2..3) hp else 1)

    private val spawnAnimName: String
        get() = "spawn" + (if (hp in 2..3) hp else 1)

    override val shaking: Boolean
        get() = status.shaking || !status.shaking && growTimer == 0 && (hp < 3 || canSpread)

    init {
        if (RogueSlide.gameState.area === Area.ENDLESS) {
            onSpawn(3)
        }
        else {
            onSpawn()
        }

        flammable = true
        superFlammable = true
        shockable = true
        superShockable = false

        abilities.add(AbilityIcon("grow-tooltip", "Grow", constants.growIconGreen,
                "Gains HP and spreads every 5 turns"))
        abilities.add(AbilityIcon("thorns-tooltip", "Thorns", constants.thornsIconGreen,
                "Deals damage when attacked"))
    }

    // True if any orthogonal neighbour is on the board and open, as onPostSlide spreads into it
    private fun checkCanSpread(): Boolean {
        val board = (screen as PlayScreen).board

        for (i in -1..1) {
            for (j in -1..1) {
                // Requiring |i| != |j| keeps only the four orthogonal offsets and skips the centre
                // and the diagonals, while the range checks keep the neighbour on the board.
                if (Math.abs(i) != Math.abs(j)
                        && tx + i in 0..constants.boardCols - 1
                        && ty + j in 0..constants.boardRows - 1
                        && board.isOpen(tx + i, ty + j)) {
                    return true
                }
            }
        }

        return false
    }

    private fun onSpawn(hp: Int = 1, isBaby: Boolean = false) {
        this.hp = hp
        this.isBaby = isBaby

        // Clears earlier listeners so that a replaced spawn animation cannot later switch track 0
        // back to idle.
        animationState.clearListeners()
        val spawnAnim = animationState.setAnimation(0, spawnAnimName, false)
        spawnAnim.listener = object : AnimationState.AnimationStateAdapter() {
            override fun complete(entry: AnimationState.TrackEntry?) {
                animationState.setAnimation(0, animName, true)
            }
        }
    }

    override fun onCollide(nextTile: BaseTile, direction: Direction) {
        // No-op
    }

    override fun onDamage(amount: Int, attackingTile: BaseTile?, direction: Direction?, showDamage: Boolean, modifier: Int) {
        RogueSlide.assets.queueSound(vineHitSfxFilename())
        super.onDamage(amount, attackingTile, direction, showDamage, modifier)
        animationState.setAnimation(0, animName, true)

        if (attackingTile == null) return

        val vineIsStunned = status.frozen || status.shocked
        // A Chebyshev distance of at most one, so diagonal attackers are also hit back.
        val attackerInRange = Math.abs(attackingTile.tx - tx) <= 1 && Math.abs(attackingTile.ty - ty) <= 1

        if (!vineIsStunned && attackerInRange) {
            // Strikes back along the reverse of the incoming direction, so direction must be
            // non-null whenever an attacker is given.
            attack(attackingTile, direction!!.opposite)
        }
    }

    override fun freeze(effectMultiplier: Float) {
        super.freeze(effectMultiplier)
        // Skips the idle reset once HP has reached zero, so a dead vine does not return to its
        // idle loop.
        if (hp > 0) animationState.setAnimation(0, animName, true)
    }

    override fun onPostSlide(direction: Direction) {
        super.onPostSlide(direction)

        // A freshly spread vine spends its first slide here, so its own growth clock starts one
        // slide later.
        if (isBaby) {
            isBaby = false
            return
        }

        if (growTimer > 0) {
            growTimer--
            canSpread = checkCanSpread()
        }
        else {
            growTimer = growTurns

            val screen = screen as PlayScreen
            val board = screen.board

            for (i in -1..1) {
                for (j in -1..1) {
                    if (Math.abs(i) != Math.abs(j)
                            && tx + i in 0..constants.boardCols - 1
                            && ty + j in 0..constants.boardRows - 1
                            && board.isOpen(tx + i, ty + j)) {
                        // The constructor has already called onSpawn, and this second call forces
                        // 1 HP and the baby flag even in endless mode. One baby is placed per open
                        // neighbour, so up to four per growth.
                        val babyVine = VineTile(screen)
                        babyVine.onSpawn(1, true)
                        board.placeTile(babyVine, tx + i, ty + j)

                        screen.effects.leafBurst(babyVine)
                    }
                }
            }

            // Healing stops at 3, so hp 2 becomes 3, while a 3-HP vine only spreads.
            if (hp < 3) {
                hp++
                healTextEffect(1)

                screen.effects.leafBurst(this)

                if (hp == 2 || hp == 3) {
                    // Replays the spawn animation for the new size as a growth effect, then loops
                    // the matching idle.
                    val growAnim = animationState.setAnimation(0, spawnAnimName, false)
                    growAnim.listener = object : AnimationState.AnimationStateAdapter() {
                        override fun complete(entry: AnimationState.TrackEntry?) {
                            animationState.setAnimation(0, animName, true)
                        }
                    }
                }
            }
        }
    }

    override fun onDieEffect() {
        screen.effects.fadeEffect("dust", centerX, centerY)
    }
}
