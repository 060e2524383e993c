package com.lanrafen.rogueslide.tiles.player

import com.badlogic.gdx.math.MathUtils
import com.lanrafen.rogueslide.Area
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.screens.WinScreen
import com.lanrafen.rogueslide.tiles.AnimatedTile
import com.lanrafen.rogueslide.tiles.BaseTile
import com.lanrafen.rogueslide.tiles.EnemyTile
import com.lanrafen.rogueslide.tiles.ItemTile
import com.lanrafen.rogueslide.tiles.TileFrame
import com.lanrafen.rogueslide.tiles.TileType
import com.lanrafen.rogueslide.tiles.chestHitSfxFilename
import com.lanrafen.rogueslide.tiles.critSfxFilename
import com.lanrafen.rogueslide.tiles.doorHitSfxFilename
import com.lanrafen.rogueslide.tiles.slashSfxFilename
import com.lanrafen.rogueslide.tiles.stoneHitSfxFilename
import com.lanrafen.rogueslide.tiles.tinkleSfxFilename

/**
 * The tile the player slides around. Its run-long numbers (hp, level, exp, attack bonus, crit
 * chance) live in RogueSlide.gameState.player, because every floor builds a new board and with it
 * a new PlayerTile; the tile reads them from there and writes them back as they change.
 *
 * hpPerLevel, dmgPerLevel and critPerLevel are what one level-up adds. maxLevel is the level the
 * class can reach by exp; a class that stops at level 1 collects no exp at all. The class also
 * sets the run's scroll numbers: scrollProbMultiplier scales the chance of a scroll spawning, and
 * scrollEffectMultiplier scales how hard its scrolls hit (burn, shock and freeze damage). A class
 * that can't get stuck shakes off spider webs.
 */
abstract class PlayerTile(
    screen: BaseScreen,
    val playerClass: PlayerClass,
    private val hpPerLevel: Int,
    protected var dmgPerLevel: Int,
    private val critPerLevel: Int,
    private val maxLevel: Int,
    scrollProbMultiplier: Float = 1f,
    scrollEffectMultiplier: Float = 1f,
    private val canGetStuck: Boolean = true,
) : AnimatedTile(
    screen,
    playerClass.assetName,
    TileType.PLAYER,
    playerClass.displayName,
    RogueSlide.gameState.player.hp
) {

    override val tileFrame = TileFrame(screen, this)

    /**
     * Every change of hp is mirrored into the run's state, so the next floor's player starts with
     * what this one had left.
     */
    override var hp: Int
        get() = super.hp
        set(n) {
            // The run's state takes the value read back from super.hp, so it holds whatever the
            // base setter kept rather than n.
            super.hp = n
            RogueSlide.gameState.player.hp = super.hp
        }

    /**
     * The base attack plus what level-ups have added during this run.
     */
    override val damage: Int
        get() = baseAttack + RogueSlide.gameState.player.attackBonus

    /**
     * Percent chance, 0 to 100, that one of the player's hits is a critical hit.
     */
    val critChance: Int
        get() = RogueSlide.gameState.player.critChance

    protected open val attackSfxFilename: String
        get() = slashSfxFilename()

    // Player tiles only ever live on a board.
    private val playScreen: PlayScreen
        get() = screen as PlayScreen

    init {
        // PlayerData keeps these between runs, so they are set again for every new player tile
        // of the chosen class.
        val player = RogueSlide.gameState.player
        player.scrollProbMultiplier = scrollProbMultiplier
        player.scrollEffectMultiplier = scrollEffectMultiplier
        // A class capped at level 1 never collects exp, so its kills send no exp effects.
        player.collectsExp = maxLevel > 1
    }

    override fun onPreSlide(direction: Direction) {
        // Runs before the board checks for webs, so a web never holds a tile that can't get
        // stuck.
        if (!canGetStuck && status.webbed) {
            status.removeWebbed()
        }
        super.onPreSlide(direction)
    }

    override fun onCollide(nextTile: BaseTile, direction: Direction) {
        // A null dmg leaves the hit at the tile's own damage.
        when (nextTile.type) {
            // As with enemies, a solid hit on an ethereal tile deals 0 damage.
            TileType.ENEMY -> attack(nextTile, direction, sfxFileName = attackSfxFilename,
                    dmg = if (nextTile.ethereal && !ethereal) 0 else null)
            TileType.STONE -> attack(nextTile, direction, sfxFileName = stoneHitSfxFilename())
            TileType.DOOR -> attack(nextTile, direction, sfxFileName = doorHitSfxFilename())
            TileType.CHEST -> attack(nextTile, direction, sfxFileName = chestHitSfxFilename())
            TileType.ITEM -> onItemCollide(nextTile, direction)
            // The board has already made the player immune for this collision.
            TileType.STAIRS -> nextLevel()
            else -> {}
        }
    }

    /**
     * Sliding into an item picks it up; a frozen item can't be, and is hit instead, which shatters
     * it.
     */
    open fun onItemCollide(itemTile: BaseTile, direction: Direction) {
        if (itemTile.status.frozen) attack(itemTile, direction, sfxFileName = attackSfxFilename)
        else (itemTile as ItemTile).onPickup(this)
    }

    /**
     * Every hit the player lands rolls for a critical hit, the Ranger's arrows included.
     */
    override fun attack(otherTile: BaseTile, direction: Direction, visualEffectName: String?,
                        sfxFileName: String?, dmg: Int?, crit: Boolean) {
        // MathUtils.random(99) gives 0 to 99, so a critChance of 10 crits on 10 of the 100 values.
        // A critChance of 0 never rolls a crit, and 100 always does. A crit passed in stands
        // whatever the roll.
        val isCrit = crit || MathUtils.random(99) < critChance
        // A hit that deals nothing (an ethereal target) shows no crit, so it makes no crit sound.
        if (isCrit && (dmg ?: damage) > 0) RogueSlide.assets.queueSound(critSfxFilename())
        super.attack(otherTile, direction, visualEffectName, sfxFileName, dmg, isCrit)
    }

    /**
     * Only enemies count as kills. Each point of the victim's exp flies to the player as its own
     * effect and is added by gainExp when it arrives.
     */
    override fun onKill(killed: BaseTile) {
        if (killed !is EnemyTile) return
        RogueSlide.gameState.player.kills++
        if (RogueSlide.gameState.player.collectsExp) {
            // One effect per exp point, so an enemy worth 0 exp sends none.
            repeat(killed.exp) {
                screen.effects.expEffect(this, killed.centerX, killed.centerY)
            }
        }
    }

    fun gainExp(amount: Int) {
        val player = RogueSlide.gameState.player
        player.exp += amount
        player.totalExp += amount
        // At most one level per call. At level 1 with reqExp 100, gaining 250 gives level 2 with
        // 150 exp against 200 needed, and the next gain finishes that level. At maxLevel, exp
        // still builds up but no level follows.
        if (player.exp >= player.reqExp && player.level < maxLevel) {
            levelUp(true)
        } else {
            playScreen.syncPlayerExpHUD()
        }
    }

    /**
     * Exp past the requirement carries over into the next level, whose requirement is level * 100
     * (200 to reach level 3, and so on).
     */
    open fun levelUp(syncHUD: Boolean) {
        val player = RogueSlide.gameState.player
        player.level += 1
        // Held at 0 when levelUp is called with exp below the requirement.
        player.exp = (player.exp - player.reqExp).coerceAtLeast(0)
        player.reqExp = player.level * 100

        // Goes through the hp setter, so the run's state follows.
        hp += hpPerLevel
        player.attackBonus += dmgPerLevel
        player.critChance += critPerLevel

        RogueSlide.assets.playSound(tinkleSfxFilename())
        playScreen.levelUpNotification(hpPerLevel, dmgPerLevel, critPerLevel)
        if (syncHUD) playScreen.syncPlayerExpHUD()
    }

    fun heal(amount: Int) {
        hp += amount
        healTextEffect(amount)
    }

    fun becomeInvincible() {
        status.applyInvincible()
    }

    /**
     * Down the stairs: the next floor of the area, or after its last floor the first floor of the
     * next area with its own music; the volcano's last floor wins the run. The tutorial's stairs
     * end the tutorial and start a new run instead.
     */
    fun nextLevel() {
        RogueSlide.assets.playSound("footsteps.mp3")
        // The player has left this board: its slide ends without counting a turn or dropping a
        // tile, which would already read the next floor's state.
        playScreen.board.needsTile = false

        if (playScreen.isTutorial) {
            // Saved before leaving, so the tutorial counts as done even if the game closes now.
            RogueSlide.settings.needsTutorial = false
            RogueSlide.settings.save()
            // Nothing about the floor or area changes for the tutorial.
            screen.goToScreen(PlayScreen(screen.game, true))
            return
        }

        val gameState = RogueSlide.gameState
        // The endless arena has no last floor.
        if (gameState.area == Area.ENDLESS || gameState.floor < constants.maxFloor) {
            gameState.floor += 1
        } else {
            val nextArea = when (gameState.area) {
                Area.FOREST -> Area.DUNGEON
                Area.DUNGEON -> Area.VOLCANO
                else -> null
            }
            // Only the forest and the dungeon lead on. From any other area, the stairs past the
            // last floor win the run.
            if (nextArea == null) {
                win()
                return
            }
            gameState.area = nextArea
            gameState.floor = 1
            // The song is named after the area, as in dungeon.mp3.
            RogueSlide.music.startSong("${nextArea.name.lowercase()}.mp3")
        }
        // The turn count is per floor; totalTurns keeps counting.
        gameState.turns = 0
        screen.goToScreen(PlayScreen(screen.game))
    }

    fun win() {
        screen.goToScreen(WinScreen(screen.game))
    }

    /**
     * The player stays on the board, dead. The cause of death is told in the first person: the
     * text handed in (fire, lava), else the enemy that dealt the blow. The tombstone shows that
     * enemy, or the player's own corpse when no enemy did it.
     */
    override fun onDie(killer: BaseTile?, causeOfDeathText: String?) {
        RogueSlide.assets.playSound("player-death.mp3")
        // Played once with nothing queued after it, so the body stays on the last frame. The
        // animation name must match the skeleton's exactly, capital D included.
        animationState.setAnimation(0, "Dead", false)
        screen.gray = true

        val causeOfDeath = causeOfDeathText
            ?: if (killer is EnemyTile) "I was ${killer.killVerb} by ${killer.descriptiveName.trim()}."
            else "I ran out of HP."

        if (killer is EnemyTile) {
            // The tombstone is drawn with the killer's art and scale.
            playScreen.gameOver(causeOfDeath, killer.getAssetName(), killer.type, killer.adjustedScale)
        } else {
            playScreen.gameOver(causeOfDeath, getAssetName(), type, adjustedScale)
        }
    }

    companion object {
        /**
         * The player tile of the character chosen in the character select.
         */
        fun ofSelectedCharacterType(screen: BaseScreen): PlayerTile =
            when (RogueSlide.settings.selectedCharacter) {
                PlayerClass.TRAVELER -> TravelerTile(screen)
                PlayerClass.ATHLETE -> AthleteTile(screen)
                PlayerClass.SCHOLAR -> ScholarTile(screen)
                PlayerClass.RANGER -> RangerTile(screen)
                PlayerClass.ZOMBO -> ZomboTile(screen)
            }
    }
}
