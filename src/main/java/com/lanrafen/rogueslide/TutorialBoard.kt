/*
 * A scripted tutorial runs on top of the forest board and walks the player through a fixed chain
 * of lessons. After each slide, postSlide dispatches on the current state to a per-lesson check.
 * That check either spawns more tiles or calls the next start function, which sets the state,
 * places that lesson's tiles and posts notices. start lets a caller enter any lesson directly,
 * first setting player level and hp as that lesson expects, while update polls conditions that are
 * not tied to slides. Every spawn helper asks for an open cell, gives up on -1, then places the
 * tile.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Timer
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.tiles.BaseTile
import com.lanrafen.rogueslide.tiles.DoorTile
import com.lanrafen.rogueslide.tiles.EnemyTile
import com.lanrafen.rogueslide.tiles.GhostKnightTile
import com.lanrafen.rogueslide.tiles.GoblinTile
import com.lanrafen.rogueslide.tiles.HealthPotion
import com.lanrafen.rogueslide.tiles.ScrollTile
import com.lanrafen.rogueslide.tiles.SlimeTile
import com.lanrafen.rogueslide.tiles.SpiderTile
import com.lanrafen.rogueslide.tiles.StoneTile
import com.lanrafen.rogueslide.tiles.VineTile

class TutorialBoard(screen: PlayScreen) : ForestBoard(screen) {
    private val isMobile = constants.isMobile
    /**
     * Recomputed on every read by flattening the whole grid, so it lists exactly the EnemyTiles
     * present at that moment.
     */
    private val enemies: List<EnemyTile>
        get() = tiles.flatten().filterIsInstance<EnemyTile>()
    /**
     * Counted fresh rather than cached, so each post-slide check sees the board after that slide's
     * kills.
     */
    private val enemiesLeft: Int
        get() = tiles.flatten().filterIsInstance<EnemyTile>().size
    private val scrollsLeft: Int
        get() = tiles.flatten().filterIsInstance<ScrollTile>().size
    /**
     * Incremented only while in MOVE; the fifth slide makes it 5, which passes the > 4 test and
     * starts the attack lesson.
     */
    private var moves = 0

    /**
     * Readable from outside but changed only by the start functions below, each of which sets it
     * before spawning.
     */
    var state = TutorialState.MOVE
        private set

    /**
     * Rebuilds the stored player's stats from the level alone; for example, level 3 gives hp 25,
     * attackBonus 2, critChance 4, exp 0 and reqExp 300. It touches only the game-state player, so
     * callers also set the board's player hp themselves.
     */
    private fun setPlayerLevel(level: Int) {
        RogueSlide.gameState.player.apply {
            this.level = level
            this.hp = 15 + (5 * (level - 1))
            this.attackBonus = level - 1
            this.critChance = 2 * (level - 1)
            this.exp = 0
            this.reqExp = level * 100
        }
        screen.syncPlayerExpHUD()
    }

    override fun update(delta: Float) {
        // The EXP lesson has no exit in its post-slide step; it ends here, polled each frame, once
        // the stored player reaches level 2.
        if (state == TutorialState.EXP && RogueSlide.gameState.player.level >= 2) {
            startPickupScrollState()
        } else if (state == TutorialState.CAST_SCROLLS && RogueSlide.gameState.player.scrollAbility == null) {
            screen.pointer.hide()
        }
        // Lesson transitions run before the base board's own update for this frame.
        super.update(delta)
    }

    override fun postSlide() {
        // The base board's shared post-slide work runs first, so the lesson check below sees its
        // results.
        onPostSlide()
        when (state) {
            TutorialState.MOVE -> moveStatePostSlide()
            TutorialState.ATTACK -> attackStatePostSlide()
            TutorialState.ENEMY_ATTACK -> enemyAttackStatePostSlide()
            TutorialState.POTIONS -> potionsStatePostSlide()
            TutorialState.SPIDER -> spiderStatePostSlide()
            TutorialState.EXP -> expStatePostSlide()
            TutorialState.PICKUP_SCROLLS -> pickupScrollStatePostSlide()
            TutorialState.CAST_SCROLLS -> castScrollStatePostSlide()
            TutorialState.TRAPDOOR -> trapdoorStatePostSlide()
        }
    }

    /**
     * playerLevel is used only by the PICKUP_SCROLLS, CAST_SCROLLS and TRAPDOOR branches. The
     * turns bar stays hidden until the trapdoor lesson shows it.
     */
    fun start(state: TutorialState, playerLevel: Int = 1) {
        screen.setTurnsBarVisible(false)
        when (state) {
            TutorialState.MOVE -> startMoveState()
            TutorialState.ATTACK -> startAttackState()
            TutorialState.ENEMY_ATTACK -> startEnemyAttackState()
            TutorialState.POTIONS -> startPotionsState()
            TutorialState.SPIDER -> {
                // Hp lives both in the game state and on the board's player tile, so both are set
                // to keep them in step.
                RogueSlide.gameState.player.hp = 15
                player.hp = 15
                startSpiderState()
            }
            TutorialState.EXP -> {
                RogueSlide.gameState.player.hp = 15
                player.hp = 15
                // Exp is seeded at 75 and the HUD is refreshed so the bar shows it at once.
                RogueSlide.gameState.player.exp = 75
                screen.syncPlayerExpHUD()
                startExpState()
            }
            TutorialState.PICKUP_SCROLLS -> {
                setPlayerLevel(playerLevel)
                RogueSlide.gameState.player.hp = 20
                player.hp = 20
                startPickupScrollState()
            }
            TutorialState.CAST_SCROLLS -> {
                setPlayerLevel(playerLevel)
                RogueSlide.gameState.player.hp = 20
                player.hp = 20
                startPickupScrollState()
            }
            TutorialState.TRAPDOOR -> {
                setPlayerLevel(playerLevel)
                RogueSlide.gameState.player.hp = 20
                player.hp = 20
                startTrapdoorState()
            }
        }
    }

    private fun startMoveState() {
        state = TutorialState.MOVE
        // The prompt is picked by platform, so touch devices are told to swipe.
        val moveCommand = if (isMobile) "Swipe" else "Use the arrow keys"
        screen.notify("$moveCommand to slide.")
    }

    private fun moveStatePostSlide() {
        moves++
        if (moves > 4) {
            startAttackState()
        }
    }

    private fun startAttackState() {
        state = TutorialState.ATTACK
        spawnGoblin()

        screen.notify("Slide into enemies to attack.")
    }

    private fun attackStatePostSlide() {
        // Any EnemyTile counts, so every enemy on the board must be gone, not only goblins.
        if (enemiesLeft == 0) {
            startEnemyAttackState()
        }
    }

    private fun startEnemyAttackState() {
        state = TutorialState.ENEMY_ATTACK
        // Each call may spawn nothing when no cell is open, so a crowded board can get fewer than
        // ten goblins.
        repeat(10) { spawnGoblin() }

        screen.notify(
            "Enemies will attack you if they slide into you.",
            "Enemies will also attack each other...",
            "Clear the goblins to move on.")
    }

    private fun enemyAttackStatePostSlide() {
        if (enemiesLeft == 0) {
            startPotionsState()
        }
    }

    private fun startPotionsState() {
        state = TutorialState.POTIONS
        // Potions are placed before goblins, so if space runs short it is the goblins that are
        // skipped.
        repeat(5) {spawnHealthPotion()}
        repeat(5) {spawnGoblin()}

        screen.notify(
            "Collect potions for health.",
            "But be careful! Enemies can break potions.")
    }

    private fun potionsStatePostSlide() {
        if (enemiesLeft == 0) {
            startSpiderState()
        }
    }

    private fun startSpiderState() {
        state = TutorialState.SPIDER
        spawnSpider()
        spawnSpider()
        spawnSpider()

        val action = if (isMobile) "Tap and hold" else "Click on"

        screen.notify(
            "$action a tile and hover over the icons to learn about its stats and abilities",
            "Clear the spiders to move on.")

        // Block input for three seconds while the first spider's tooltip is shown
        screen.inputDisabled = true
        Timer.schedule(object: Timer.Task() {
            override fun run() {
                screen.inputDisabled = false
            }
        }, 3f)

        // The tooltip goes to the first enemy in flattened grid order, which need not be the first
        // spider placed. If no enemy could be placed, no tooltip is shown.
        enemies.firstOrNull()?.let { enemy ->
            screen.tooltip.show(enemy, -constants.tileHeight)
        }
    }

    private fun spiderStatePostSlide() {
        if (enemiesLeft == 0) {
            startExpState()
        }
    }

    private fun startExpState() {
        state = TutorialState.EXP
        spawnGoblin()

        screen.notify(
            "Landing a killing blow gives you exp points.",
            "Collect exp to level up and deal more damage!")
    }

    private fun expStatePostSlide() {
        // Exactly one tile spawns per slide. There is a 25% stone chance while rocks are under the
        // cap; otherwise r below 0.15 gives a spider (15%), up to 0.50 a slime (35%), and the rest
        // a goblin (50%).
        when {
            currentRocks < totalRocks && MathUtils.random() < 0.25f -> spawnStone()
            else -> {
                val r = MathUtils.random()
                when {
                    r < 0.15f -> spawnSpider()
                    r < 0.50f -> spawnSlime()
                    else -> spawnGoblin()
                }
            }
        }
    }

    private fun startPickupScrollState() {
        state = TutorialState.PICKUP_SCROLLS
        // Three scrolls give several chances to pick one up, and the five vines are added
        // alongside them.
        spawnFireScroll()
        spawnFireScroll()
        spawnFireScroll()
        repeat(5) { spawnVine() }
    }

    private fun pickupScrollStatePostSlide() {
        // An equipped scroll ability ends this lesson. If no scroll tile remains and none is
        // equipped, one more is spawned so the lesson can still be finished.
        if (RogueSlide.gameState.player.scrollAbility != null) {
            startCastScrollState()
        } else if (scrollsLeft == 0) {
            spawnFireScroll()
        }
    }

    private fun startCastScrollState() {
        state = TutorialState.CAST_SCROLLS

        screen.notify(
            "Click and hold equipped scrolls (or hold SHIFT) to preview their effect.",
            "Click the scroll (or press SPACE) to cast it.")

        // The pointer is centred horizontally on the scroll slot and sits at its top edge.
        screen.pointer.show(
            constants.scrollX + constants.scrollWidth / 2f,
            constants.scrollY + constants.scrollHeight)
    }

    private fun castScrollStatePostSlide() {
        if (enemiesLeft == 0) {
            startTrapdoorState()
        }
    }

    private fun startTrapdoorState() {
        state = TutorialState.TRAPDOOR

        // Turns are raised by turnsPerLevel minus 25. For example, with a limit of 100 this adds
        // 75, leaving 25 slides before the door if turns started at zero.
        screen.increaseTurns(SpawnService.data.turnsPerLevel - 25)
        screen.setTurnsBarVisible(true)

        screen.pointer.show(
            constants.hudX + constants.hudWidth / 2f,
            constants.viewCenterY + constants.tileHeight)

        screen.notify(
            "When you reach the turn limit for each floor, a trapdoor will appear.",
            "Break through the trapdoor to move on to the next floor."
        )
    }

    private fun trapdoorStatePostSlide() {
        screen.increaseTurns()

        // Using == sets the flag only on the slide that reaches the limit. The flag stays true if
        // spawnDoor finds no cell, so the door is retried on later slides.
        if (RogueSlide.gameState.turns == SpawnService.data.turnsPerLevel) {
            needsDoor = true
        }

        when {
            needsDoor -> spawnDoor()?.let { door ->
                screen.pointer.show(door.centerX, door.y + constants.tileHeight)
                screen.notify(
                    "Try to move quickly, though...\n\nIt's dangerous to stay around once the trapdoor has appeared.")
            }
            // Branches are tried in order and only one spawns per slide. Past the limit, every
            // tenth turn brings a ghost knight; for example, with a limit of 100 one spawns at
            // turns 110, 120 and so on.
            RogueSlide.gameState.turns > SpawnService.data.turnsPerLevel
                && (RogueSlide.gameState.turns - SpawnService.data.turnsPerLevel) % 10 == 0 ->  {
                spawnGhostKnight()
            }
            currentRocks < totalRocks && MathUtils.random() < 0.25f -> spawnStone()
            else -> {
                val r = MathUtils.random()
                when {
                    r < 0.15f -> spawnSpider()
                    r < 0.50f -> spawnSlime()
                    else -> spawnGoblin()
                }
            }
        }
    }

    /**
     * getOpenPosition signals a full board with -1 in either coordinate, and then no goblin is
     * created.
     */
    private fun spawnGoblin() {
        val (tx, ty) = getOpenPosition()
        if (tx == -1 || ty == -1) return
        val gob = GoblinTile(screen)
        spawnTile(gob, tx, ty)
    }

    private fun spawnHealthPotion() {
        val (tx, ty) = getOpenPosition()
        if (tx == -1 || ty == -1) return
        val potion = HealthPotion(screen)
        spawnTile(potion, tx, ty)
    }

    private fun spawnSlime() {
        val (tx, ty) = getOpenPosition()
        if (tx == -1 || ty == -1) return
        val slime = SlimeTile(screen)
        spawnTile(slime, tx, ty)
    }

    private fun spawnSpider() {
        val (tx, ty) = getOpenPosition()
        if (tx == -1 || ty == -1) return
        val spider = SpiderTile(screen)
        spawnTile(spider, tx, ty)
    }

    private fun spawnFireScroll() {
        val (tx, ty) = getOpenPosition()
        if (tx == -1 || ty == -1) return
        val scroll = ScrollTile(screen, "FireScrollAbility")
        spawnTile(scroll, tx, ty)
    }

    private fun spawnVine() {
        val (tx, ty) = getOpenPosition()
        if (tx == -1 || ty == -1) return
        val vine = VineTile(screen)
        spawnTile(vine, tx, ty)
    }

    private fun spawnStone() {
        val (tx, ty) = getOpenPosition()
        if (tx == -1 || ty == -1) return
        val stone = StoneTile(screen)
        spawnTile(stone, tx, ty)
        // The rock count rises only after a stone is actually placed, which keeps the currentRocks
        // < totalRocks checks accurate.
        currentRocks++
    }

    private fun spawnDoor(): DoorTile? {
        val (tx, ty) = getOpenPosition()
        if (tx == -1 || ty == -1) return null
        val door = DoorTile(screen)
        placeTile(door, tx, ty) // Place without dropping in
        // The flag is cleared only on success; a null return leaves it set for a retry.
        needsDoor = false
        return door
    }

    private fun spawnGhostKnight() {
        val (tx, ty) = getOpenPosition()
        if (tx == -1 || ty == -1) return
        val ghost = GhostKnightTile(screen)
        spawnTile(ghost, tx, ty)
    }

    /**
     * Placing comes before dropIn, so the tile already holds its cell when the drop animation
     * starts.
     */
    private fun spawnTile(tile: BaseTile, tx: Int, ty: Int) {
        placeTile(tile, tx, ty)
        tile.dropIn()
    }
}
