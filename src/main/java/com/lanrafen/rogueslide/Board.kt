/*
 * Keeps one play screen's grid of tiles and a parallel grid of traps, and turns each direction
 * input into a slide of the whole board. Direction keys and swipes lead to handleSlideInput, which
 * calls onPreSlide on the tiles and then slideTile on each cell in directionalForEach order; that
 * updates the grid at once and starts each tile's animation. update waits until no tile is still
 * sliding, then postSlide runs the end-of-turn hooks and status ticks, plays the queued sounds,
 * counts the turn and drops a new tile onto a random open cell. getBoard picks the subclass.
 */
package com.lanrafen.rogueslide

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.Input.Keys.A
import com.badlogic.gdx.Input.Keys.ESCAPE
import com.badlogic.gdx.Input.Keys.G
import com.badlogic.gdx.Input.Keys.H
import com.badlogic.gdx.Input.Keys.L
import com.badlogic.gdx.Input.Keys.N
import com.badlogic.gdx.Input.Keys.SHIFT_LEFT
import com.badlogic.gdx.Input.Keys.SHIFT_RIGHT
import com.badlogic.gdx.Input.Keys.SPACE
import com.badlogic.gdx.Input.Keys.W
import com.badlogic.gdx.InputAdapter
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector3
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.tiles.BaseTile
import com.lanrafen.rogueslide.tiles.GhostKnightTile
import com.lanrafen.rogueslide.tiles.IArcher
import com.lanrafen.rogueslide.tiles.SlimeTile
import com.lanrafen.rogueslide.tiles.StairTile
import com.lanrafen.rogueslide.tiles.StoneTile
import com.lanrafen.rogueslide.tiles.TileGroupMember
import com.lanrafen.rogueslide.tiles.TrapTile
import com.lanrafen.rogueslide.tiles.player.PlayerTile
import kotlin.math.max

fun oppositeDirection(dir: Direction): Direction = when (dir) {
	Direction.LEFT -> Direction.RIGHT
	Direction.RIGHT -> Direction.LEFT
	Direction.DOWN -> Direction.UP
	Direction.UP -> Direction.DOWN
}

/**
 * The tutorial flag wins over the area; an area that matches none of the four branches throws
 * instead of returning a board.
 */
fun getBoard(screen: PlayScreen): Board {
	return if (screen.isTutorial) {
		TutorialBoard(screen)
	} else if (RogueSlide.gameState.area == Area.FOREST) {
		ForestBoard(screen)
	} else if (RogueSlide.gameState.area == Area.DUNGEON) {
		DungeonBoard(screen)
	} else if (RogueSlide.gameState.area == Area.VOLCANO) {
		VolcanoBoard(screen)
	} else if (RogueSlide.gameState.area == Area.ENDLESS) {
		EndlessBoard(screen)
	} else throw IllegalStateException("Unhandled board, can't load")
}

abstract class Board(protected val screen: PlayScreen, numRocks: Int) : Entity(), Updatable {
    val player = PlayerTile.ofSelectedCharacterType(screen)
    private var slideDirection = Direction.LEFT
    /**
     * Indexed as tiles[ty][tx], with null for an empty cell. Traps live in the traps grid, so a
     * cell can hold both a tile and a trap once a tile slides onto a trap.
     */
    val tiles = Array(constants.boardRows) { arrayOfNulls<BaseTile>(constants.boardCols) }
    protected val traps = Array(constants.boardRows) { arrayOfNulls<TrapTile>(constants.boardCols) }

    /**
     * MathUtils.random(int, int) includes both ends, so numRocks 4 gives 3 or 4 stones.
     */
    internal val totalRocks = MathUtils.random(numRocks - 1, numRocks)
    internal var currentRocks = 0
    var numChestsSpawned = 0
    var needsDoor = false
    var needsTile = false
    var sliding = false
    val swipeInputProcessor: SimpleDirectionGestureDetector
    /**
     * Returns false for every key while paused, for the dev keys and for anything unhandled, so
     * other input processors can still receive those keys.
     */
    val inputProcessor = object : InputAdapter() {
        override fun keyDown(keycode: Int): Boolean {
            if (screen.paused) return false
            if (keycode == SPACE) {
                screen.useEquippedScroll()
                return true
            }

            // Escape first closes an open scroll preview, and pauses only when no preview is open.
            if (keycode == ESCAPE) {
                if (screen.isScrollPreviewing) {
                    screen.stopScrollPreview()
                } else {
                    screen.pauseTouched()
                }
                return true
            }

            if (isDirectionKey(keycode)) {
                handleSlideInput(keyToDirection(keycode))
                return true
            }

            // Dev-only shortcuts. G adds a ghost knight at a random open cell and does nothing
            // when the board is full.
            if (constants.devMode) {
                when (keycode) {
                    L -> player.levelUp(true)
                    N -> player.nextLevel()
                    W -> player.win()
                    G -> {
                        val open = getOpenPosition()
                        if (open.first != -1 && open.second != -1) {
                            val ghost = GhostKnightTile(screen)
                            placeTile(ghost, open.first, open.second)
                        }
                    }
                    H -> player.heal(10)
                    A -> {
                        screen.achievementAlert("Test achievement unlocked!")
                    }
                }
            }

            return false
        }
    }

    /**
     * Runs after the property initializers above, so player already exists, but before any
     * subclass's own property initializers, so overrides of setupBackground and setupTiles can't
     * rely on those. Stones are placed before the player, which then takes one of the cells still
     * open.
     */
    init {
        needsTile = true

        add(UpdateComponent(this))
        screen.engine.addEntity(this)
        setupBackground()
        setupTiles()
        getOpenPosition().apply {
            placeTile(player, first, second)
        }
        player.delayDropIn(.3f)

        swipeInputProcessor = SimpleDirectionGestureDetector(object: SimpleDirectionGestureDetector.DirectionListener {
            override fun onUp() {
                handleSlideUp()
            }

            override fun onDown() {
                handleSlideDown()
            }

            override fun onLeft() {
                handleSlideLeft()
            }

            override fun onRight() {
                handleSlideRight()
            }
        })
    }

    protected abstract fun setupBackground()

    /**
     * getOpenPosition returns (-1, -1) on a full board, which placeTile can't index, so the grid
     * needs room for totalRocks stones plus the player.
     */
    protected open fun setupTiles() {
        for (i in 0 until totalRocks) {
            val open = getOpenPosition()
            placeTile(StoneTile(screen), open.first, open.second)
            currentRocks++
        }
    }

    /**
     * Collects every cell that has neither a tile nor a trap and picks one with the game's shared
     * random source; the pair is (x, y). A full board yields (-1, -1), which the G key and
     * postSlide test for.
     */
    fun getOpenPosition(): Pair<Int, Int> {
        val open = mutableListOf<Pair<Int, Int>>()

        tiles.forEachIndexed { y, row ->
            row.forEachIndexed { x, tile ->
                if (tile == null && traps[y][x] == null) {
                    open.add(Pair(x, y))
                }
            }
        }

        if (open.size > 0) {
            return open.shuffled(MathUtils.random).take(1)[0]
        }

        return Pair(-1, -1)
    }

    fun tileAt(tx: Int, ty: Int): BaseTile? {
        return if (tx in 0 until constants.boardCols && ty in 0 until constants.boardRows) tiles[ty][tx] else null
    }

    /**
     * Out-of-range coordinates also count as open, since getOrNull returns null for them.
     */
    fun isOpen(tx: Int, ty: Int): Boolean {
        return tiles.getOrNull(ty)?.getOrNull(tx) == null && traps.getOrNull(ty)?.getOrNull(tx) == null
    }

    /**
     * Overwrites whatever the cell held without disposing it, then lets the tile record its own tx
     * and ty.
     */
    fun placeTile(tile: BaseTile, tx: Int, ty: Int) {
        tiles[ty][tx] = tile
        tile.placeAt(tx, ty)
    }

    /**
     * Finds the cell from the tile's recorded tx and ty, then disposes whatever occupies that cell
     * before clearing it.
     */
    fun removeTile(tile: BaseTile) {
        val existing = tiles[tile.ty][tile.tx]
        existing?.dispose()
        tiles[tile.ty][tile.tx] = null
    }

    fun trapAt(tx: Int, ty: Int): TrapTile? {
        return if (tx in 0 until constants.boardCols && ty in 0 until constants.boardRows) traps[ty][tx] else null
    }

    fun placeTrap(tile: TrapTile, tx: Int, ty: Int) {
        traps[ty][tx] = tile
        tile.placeAt(tx, ty)
    }

    fun removeTrap(tile: TrapTile) {
        traps[tile.ty][tile.tx] = null
    }

    /**
     * Visits every cell once, a whole line at a time: rows for UP and DOWN, columns for LEFT and
     * RIGHT. UP and RIGHT run from the highest index down to 0, and DOWN and LEFT run from 0 up.
     * slideTile changes the grid as it goes, so this order decides which cells earlier tiles have
     * already left or taken when later tiles look ahead.
     */
    fun directionalForEach(dir: Direction, cb: (dir: Direction, tx: Int, ty: Int, index: Int) -> Unit) {
        var i = 0

        when (dir) {
            Direction.UP -> {
                for (y in constants.boardRows - 1 downTo 0) {
                    i = 1
                    for (x in 0 until constants.boardCols) {
                        cb(dir, x, y, i)
                    }
                    i += 1
                }
            }
            Direction.DOWN -> {
                for (y in 0 until constants.boardRows) {
                    i = 1
                    for (x in 0 until constants.boardCols) {
                        cb(dir, x, y, i)
                    }
                    i += 1
                }
            }
            Direction.LEFT -> {
                for (x in 0 until constants.boardCols) {
                    i = 1
                    for (y in 0 until constants.boardRows) {
                        cb(dir, x, y, i)
                    }
                    i += 1
                }
            }
            Direction.RIGHT -> {
                for (x in constants.boardCols - 1 downTo 0) {
                    i = 1
                    for (y in 0 until constants.boardRows) {
                        cb(dir, x, y, i)
                    }
                    i += 1
                }
            }
        }
    }

    /**
     * The grid changes at once, before the animation plays, so later slideTile calls in the same
     * pass see the tile in its target cell. The entries move only when the target differs, but
     * slideTo and its callback run even for a zero-length move. The duration is
     * singleTileSlideTime × priorityIndex.
     */
    private fun maybeSlideTileTo(tile: BaseTile, tx: Int, ty: Int, priorityIndex: Int, cb: (() -> Unit) = {}) {
        if (tx != tile.tx || ty != tile.ty) {
            tiles[tile.ty][tile.tx] = null
            tiles[ty][tx] = tile
        }

        tile.slideTo(tx, ty, duration = constants.singleTileSlideTime * priorityIndex, cb = cb)
    }

    /**
     * Moves one tile toward dir a cell at a time. It stops at the board edge, at its move limit,
     * on the first trap cell it enters, or just before an occupied cell. Example: a tile with
     * limit 2 at x 1, sliding with dir.x 1 past empty cells at x 2 and 3, ends at x 3.
     */
    private fun slideTile(dir: Direction, tx: Int, ty: Int, priorityIndex: Int) {
        val tile = tiles[ty][tx]

        if (tile != null && tile.getMaxMoveDistance(dir) > 0) {
            // Shocked or webbed tiles only shake. This one blocked slide uses up the webbing,
            // while shock is left as it is.
            if (tile.status.shocked || tile.status.webbed) {
                tile.shake(dir)
                if (tile.status.webbed) {
                    tile.status.removeWebbed()
                }
                return
            }

            // A frozen tile ignores its own limit and may cross the longer board side, so it
            // slides until something stops it; on a board 6 wide and 5 high, maxDist is 6.
            val frozen = tile.status.frozen
            var maxDist = if (frozen) {
                max(constants.boardCols, constants.boardRows)
            } else {
                tile.getMaxMoveDistance(dir)
            }
            if (dir.x != 0) {
                var currTx = tx
                while (maxDist > 0) {
                    val nextX = currTx + dir.x
                    if (0 <= nextX && nextX < constants.boardCols) {
                        var nextTile = tileAt(currTx + dir.x, ty)

                        // A group member crushes any non-member in its path: the blocker is
                        // removed and killed, and the cell is then treated as empty, so the slide
                        // goes on.
                        if (tile is TileGroupMember && nextTile !is TileGroupMember && nextTile != null) {
                            nextTile.removeFromGame()
                            nextTile.onDie(tile)
                            nextTile = null
                        }

                        if (nextTile != null) {
                            // The player becomes immune to damage before the collision with the
                            // stairs is handled.
                            if (tile is PlayerTile && nextTile is StairTile) {
                                tile.immuneToDamage = true
                            }

                            // Slime onto slime merges: the blocking slime absorbs the moving one
                            // over the slide time, and the moving slime gets no slideTo or
                            // collision here.
                            if (tile is SlimeTile && nextTile is SlimeTile) {
                                nextTile.absorb(tile, constants.singleTileSlideTime * priorityIndex)
                            } else {
                                // Collide with whatever is in the way
                                tile.onPreCollide(nextTile, dir)
                                // onPreCollide has already run by this point. The tile then slides
                                // to the last free cell, and onCollide fires only when that slide
                                // ends, and only if the tile isn't frozen by then.
                                maybeSlideTileTo(tile, currTx, ty, priorityIndex) {
                                    if (!tile.status.frozen) {
                                        tile.onCollide(nextTile, dir)
                                    }
                                }
                                // Archers fire along dir whether or not they hit something, using
                                // the same duration as the slide.
                                if (tile is IArcher) {
                                    tile.fireArrow(tile, dir, constants.singleTileSlideTime * priorityIndex)
                                }
                            }

                            return
                        }

                        currTx += dir.x
                        maxDist -= 1

                        // The tile enters the trap cell and stops there; the trap fires in the
                        // slide callback once the tile arrives.
                        if (trapAt(currTx, ty) != null) {
                            break
                        }
                    } else {
                        break
                    }
                }

                // Stopped by the board edge, a trap or the move limit
                maybeSlideTileTo(tile, currTx, ty, priorityIndex) {
                    trapAt(currTx, ty)?.onTriggered(tile, dir)
                }
                if (tile is IArcher) {
                    tile.fireArrow(tile, dir, constants.singleTileSlideTime * priorityIndex)
                }

                return
            }

            // Same walk as the horizontal branch, along y; changes to one branch need matching
            // changes to the other.
            if (dir.y != 0) {
                var currTy = ty
                while (maxDist > 0) {
                    val nextY = currTy + dir.y
                    if (0 <= nextY && nextY < constants.boardRows) {
                        var nextTile = tileAt(tx, currTy + dir.y)

                        if (tile is TileGroupMember && nextTile !is TileGroupMember && nextTile != null) {
                            nextTile.removeFromGame()
                            nextTile.onDie(tile)
                            nextTile = null
                        }

                        if (nextTile != null) {
                            if (tile is PlayerTile && nextTile is StairTile) {
                                tile.immuneToDamage = true
                            }

                            if (tile is SlimeTile && nextTile is SlimeTile) {
                                nextTile.absorb(tile, constants.singleTileSlideTime * priorityIndex)
                            } else {
                                // Collide with whatever is in the way
                                tile.onPreCollide(nextTile, dir)
                                maybeSlideTileTo(tile, tx, currTy, priorityIndex) {
                                    if (!tile.status.frozen) {
                                        tile.onCollide(nextTile, dir)
                                    }
                                }
                                if (tile is IArcher) {
                                    tile.fireArrow(tile, dir, constants.singleTileSlideTime * priorityIndex)
                                }
                            }

                            return
                        }

                        currTy += dir.y
                        maxDist -= 1

                        if (trapAt(tx, currTy) != null) {
                            break
                        }
                    } else {
                        break
                    }
                }

                // Stopped by the board edge, a trap or the move limit
                maybeSlideTileTo(tile, tx, currTy, priorityIndex) {
                    trapAt(tx, currTy)?.onTriggered(tile, dir)
                }
                if (tile is IArcher) {
                    tile.fireArrow(tile, dir, constants.singleTileSlideTime * priorityIndex)
                }

                return
            }
        } else if (tile != null && tile.attackWhenStationary) {
            val nextTile = tileAt(tx + dir.x, ty + dir.y)
            if (nextTile != null) {
                tile.onCollide(nextTile, dir)
            }
        }
    }

    /**
     * Two full passes: every tile that is neither shocked nor frozen gets onPostSlide before any
     * status ticks, so post-slide effects still see this turn's statuses. sliding is cleared last,
     * which lets the next input start a new slide.
     */
    protected open fun onPostSlide() {
        directionalForEach(slideDirection) { d, tx, ty, _ ->
            tiles[ty][tx]?.let {
                if (!it.status.shocked && !it.status.frozen) {
                    it.onPostSlide(d)
                }
            }
        }

        directionalForEach(slideDirection) { _, tx, ty, _ ->
            tiles[ty][tx]?.status?.onTurnEnd()
        }

        RogueSlide.assets.playQueuedSounds()
        sliding = false
    }

    protected open fun postSlide() {
        onPostSlide()

        // When needsTile is false the turn ends here, with no turn count, no door check and no new
        // tile.
        if (!needsTile) {
            return
        }

        screen.increaseTurns()

        val isEndlessMode = RogueSlide.gameState.area == Area.ENDLESS

        // The test is equality, so the door is requested only on the turn the count reaches
        // turnsPerLevel; endless mode never requests one.
        if (!isEndlessMode && RogueSlide.gameState.turns == SpawnService.data.turnsPerLevel) {
            needsDoor = true
        }

        val open = getOpenPosition()
        if (open.first != -1 && open.second != -1) {
            val tile = SpawnService.spawnTile(screen)
            placeTile(tile, open.first, open.second)
            tile.dropIn()
        }
    }

    /**
     * While sliding, postSlide runs on the first frame in which no tile reports sliding;
     * onPostSlide clears the flag, so postSlide runs once per slide.
     */
    override fun update(delta: Float) {
        if (sliding) {
            if (!tiles.any { it.any { it?.sliding == true } }) {
                postSlide()
            }
        }

        // The shift preview is checked only while the screen isn't touched: a fresh shift press
        // opens it, and releasing shift closes it.
        if (!Gdx.input.isTouched) {
            val shiftJustPressed = Gdx.input.isKeyJustPressed(SHIFT_LEFT) || Gdx.input.isKeyJustPressed(SHIFT_RIGHT)
            val shiftPressed = Gdx.input.isKeyPressed(SHIFT_LEFT) || Gdx.input.isKeyPressed(SHIFT_RIGHT)

            if (shiftJustPressed && !screen.isScrollPreviewing) {
                screen.startScrollPreview()
            } else if (!shiftPressed && screen.isScrollPreviewing) {
                screen.stopScrollPreview()
            }
        }
    }

    /**
     * Hiding the tooltip and closing the preview happen on every direction input, even one refused
     * because the game is paused or a slide is still running.
     */
    private fun handleSlideInput(direction: Direction) {
        if (screen.tooltip.isVisible) {
            screen.tooltip.hide()
        }

        if (screen.isScrollPreviewing) {
            screen.stopScrollPreview()
        }

        if (!screen.paused && !sliding) {
            RogueSlide.assets.playSound("slide.mp3")
            sliding = true
            slideDirection = direction
            // All onPreSlide hooks run before any tile moves, so each one sees the board as it was
            // when the input arrived.
            directionalForEach(slideDirection) { d, tx, ty, _ ->
                tiles[ty][tx]?.let {
                    if (!it.status.shocked && !it.status.frozen) {
                        it.onPreSlide(d)
                    }
                }
            }
            directionalForEach(slideDirection) { d, tx, ty, i ->
                slideTile(d, tx, ty, i)
            }
        }
    }

    private fun handleSlideDown() {
        handleSlideInput(Direction.DOWN)
    }

    private fun handleSlideUp() {
        handleSlideInput(Direction.UP)
    }

    private fun handleSlideLeft() {
        handleSlideInput(Direction.LEFT)
    }

    private fun handleSlideRight() {
        handleSlideInput(Direction.RIGHT)
    }

    /**
     * Converts screen pixels to world space with the screen camera, then to cells using tileWidth
     * for both axes. A tile in the cell is returned before a trap there, and out-of-range cells
     * give null.
     */
    fun getTileAtScreenPos(screenX: Int, screenY: Int): BaseTile? {
        val pos = screen.camera.unproject(Vector3(screenX.toFloat(), screenY.toFloat(), 0f))
        val tx = ((pos.x - constants.tileOriginX) / constants.tileWidth).toInt()
        val ty = ((pos.y - constants.tileOriginY) / constants.tileWidth).toInt()

        var tile = tileAt(tx, ty)

        if (tile == null) {
            tile = trapAt(tx, ty)
        }

        return tile
    }
}
