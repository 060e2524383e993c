package com.lanrafen.rogueslide

import com.badlogic.gdx.ApplicationAdapter
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.InputMultiplexer
import com.badlogic.gdx.InputProcessor
import com.badlogic.gdx.backends.headless.HeadlessApplication
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration
import com.badlogic.gdx.backends.headless.mock.input.MockInput
import com.badlogic.gdx.graphics.GL20
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.RandomXS128
import com.badlogic.gdx.scenes.scene2d.Actor
import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.Stage
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.TextButton
import com.badlogic.gdx.utils.ObjectMap
import com.badlogic.gdx.utils.Timer
import com.lanrafen.rogueslide.desktop.DesktopConstants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.tiles.BaseTile
import org.junit.jupiter.api.BeforeEach
import org.mockito.Mockito
import java.nio.IntBuffer
import java.nio.file.Files
import java.nio.file.Paths
import java.util.concurrent.CountDownLatch

/**
 * The game without a window: libGDX's headless backend with a mocked GL, the real resources from
 * the class path, and a Timer on game time. The tests drive every frame themselves from their own
 * thread, so the headless app runs no loop of its own (updatesPerSecond -1).
 */
object Headless {
    /** Every frame advances the game and its Timer by the same 20 ms. */
    const val DELTA = 0.02f

    val input = KeyInput()
    lateinit var game: RogueSlide
        private set
    private val app: HeadlessApplication
    private val timer: GameTimer

    init {
        // Preferences go to a fresh folder, never to the player's own save in ~/.prefs.
        val prefsDir = Files.createTempDirectory("rogueslide-prefs")
        // deleteOnExit removes in reverse order of registration, so the file goes first and the
        // folder is empty when its turn comes.
        prefsDir.toFile().deleteOnExit()
        prefsDir.resolve("rs_data").toFile().deleteOnExit()
        val config = HeadlessApplicationConfiguration().apply {
            updatesPerSecond = -1
            // Headless preferences resolve this path against the user home, hence the relative
            // form.
            preferencesDirectory = Paths.get(System.getProperty("user.home")).relativize(prefsDir).toString()
        }
        val loopDone = CountDownLatch(1)
        app = HeadlessApplication(object : ApplicationAdapter() {
            override fun dispose() = loopDone.countDown()
        }, config)
        // Waits until the backend's own thread has stopped and disposed its listener; from here
        // the tests' thread alone drives the game.
        loopDone.await()

        Gdx.gl = mockGl()
        Gdx.gl20 = Gdx.gl
        Gdx.input = input
        timer = GameTimer()
        // The Timer is installed before start(), so every task create() schedules lands on game
        // time.
        timer.install()
        start()
    }

    /** Starts the game as the desktop launcher does: create() loads everything and shows the splash. */
    fun start(): RogueSlide {
        game = RogueSlide(DesktopConstants())
        game.create()
        return game
    }

    private var textureHandles = 0

    /**
     * Shaders and programs report compiled and linked, so the batches and RogueSlide's grayscale
     * check pass; each texture gets a handle of its own, which a disposed texture sets back to 0.
     * Everything else answers 0.
     */
    private fun mockGl(): GL20 = Mockito.mock(GL20::class.java) { call ->
        when (call.method.name) {
            "glGenTexture" -> ++textureHandles
            "glCreateShader", "glCreateProgram" -> 1
            "glGetShaderiv", "glGetProgramiv" -> {
                val pname = call.getArgument<Int>(1)
                if (pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS)
                    // Absolute put: the buffer's position stays where the caller left it.
                    call.getArgument<IntBuffer>(2).put(0, 1)
                // These GL calls return nothing.
                null
            }
            else -> Mockito.RETURNS_DEFAULTS.answer(call)
        }
    }

    /** Puts the game back to a fresh install and a fixed random sequence. */
    fun reset() {
        // A test that failed inside a frame leaves the batch drawing.
        if (RogueSlide.batch.isDrawing) RogueSlide.batch.end()
        // Drops any task a previous test left scheduled, so it cannot fire in this one.
        timer.clear()
        input.release()
        Gdx.app.getPreferences("rs_data").clear()
        RogueSlide.settings.save()
        RogueSlide.gameState.reset()
        // The run's multipliers outlive reset(); each player tile sets its own again.
        RogueSlide.gameState.player.potionProbMultiplier = 1f
        // A fixed seed: each test sees the same random sequence whatever ran before it.
        MathUtils.random = RandomXS128(20240531)
    }

    /** Drops the cached preferences and loads the settings again from the file on disk. */
    fun reloadSettings() {
        (HeadlessApplication::class.java.getDeclaredField("preferences").apply { isAccessible = true }
            .get(app) as ObjectMap<*, *>).clear()
        RogueSlide.settings.load()
    }

    val screen: BaseScreen get() = game.screen as BaseScreen

    /** One frame: the screen renders, then the Timer tasks that came due run. */
    fun frame() {
        game.screen.render(DELTA)
        // A held key counts as just pressed for exactly one render.
        input.justPressed.clear()
        // DELTA * 1000 = 20 ms per frame.
        timer.advance((DELTA * 1000).toLong())
        app.executeRunnables()
    }

    /**
     * Whole frames only, rounded down.
     */
    fun seconds(s: Float) = repeat((s / DELTA).toInt()) { frame() }

    /** Runs frames until [done], failing after [maxSeconds] of game time. */
    fun until(maxSeconds: Float = 10f, done: () -> Boolean) {
        // The default 10 s allows 500 frames.
        var left = (maxSeconds / DELTA).toInt()
        // A condition that already holds runs no frames at all.
        while (!done()) {
            check(left-- > 0) { "not reached within $maxSeconds s" }
            frame()
        }
    }

    /** A key press sent to whatever the screen set as the input processor. */
    fun press(keycode: Int) {
        Gdx.input.inputProcessor.keyDown(keycode)
        // A key that leaves the screen takes the input processor away.
        Gdx.input.inputProcessor?.keyUp(keycode)
    }

    /** The stages taking input now, in the order the screen joined them. */
    fun stages(): List<Stage> = when (val p = Gdx.input.inputProcessor) {
        is InputMultiplexer -> p.processors.filterIsInstance<Stage>()
        is Stage -> listOf(p)
        else -> emptyList()
    }

    /** The actors of every stage that are shown: visible, as are all their parents. */
    fun shown(): List<Actor> = stages().flatMap { it.root.descendants() }
        .filter { a -> generateSequence(a) { it.parent }.all { it.isVisible } }

    fun texts() = shown().filterIsInstance<Label>().map { it.text.toString() }

    fun buttons() = shown().filterIsInstance<TextButton>().map { it.text.toString() }

    /** Clicks the shown button labelled [text], as its ChangeListener sees a click. */
    fun click(text: String) {
        // toggle() fires the button's ChangeListener; the frame lets the result take effect.
        // first() throws if no shown button has this text.
        shown().filterIsInstance<TextButton>().first { it.text.toString() == text }.toggle()
        frame()
    }

    private fun Group.descendants(): List<Actor> =
        children.flatMap { if (it is Group) listOf(it) + it.descendants() else listOf(it) }
}

/** MockInput that keeps the input processor and reports the keys a test holds down. */
class KeyInput : MockInput() {
    private val held = HashSet<Int>()
    val justPressed = HashSet<Int>()
    private var processor: InputProcessor? = null

    /**
     * Kept here so the screen's processor can be read back through Gdx.input.
     */
    override fun setInputProcessor(processor: InputProcessor?) {
        this.processor = processor
    }

    override fun getInputProcessor() = processor

    fun hold(keycode: Int) {
        held += keycode
        justPressed += keycode
    }

    fun release() {
        held.clear()
        justPressed.clear()
    }

    override fun isKeyPressed(key: Int) = key in held
    override fun isKeyJustPressed(key: Int) = key in justPressed
}

/**
 * libGDX's Timer on game time: tasks are due by the frames run, not by the wall clock, so every
 * run fires them on the same frame. It stands in as Timer.instance(), off the Timer thread.
 */
private class GameTimer : Timer() {
    private var now = 0L
    private val executeTime = Task::class.java.getDeclaredField("executeTimeMillis").apply { isAccessible = true }
    private val update = Timer::class.java.getDeclaredMethod("update", Long::class.java, Long::class.java)
        .apply { isAccessible = true }

    fun install() {
        // Off the Timer thread: only advance() updates this timer.
        stop()
        // Makes sure the Timer thread and its default instance exist before that instance is
        // replaced below.
        Timer.instance()
        val thread = Timer::class.java.getDeclaredField("thread").apply { isAccessible = true }.get(null)
        thread.javaClass.getDeclaredField("instance").apply { isAccessible = true }.set(thread, this)
    }

    override fun scheduleTask(task: Task, delaySeconds: Float, intervalSeconds: Float, repeatCount: Int): Task {
        super.scheduleTask(task, delaySeconds, intervalSeconds, repeatCount)
        // Overwrites the due time that super set from the wall clock with one on game time.
        executeTime.setLong(task, now + (delaySeconds * 1000).toLong())
        return task
    }

    fun advance(ms: Long) {
        now += ms
        update.invoke(this, now, Long.MAX_VALUE)
    }
}

/**
 * Base of every test: the shared headless game, reset to a fresh install before each test.
 */
abstract class GameTest {
    val game get() = Headless.game
    val settings get() = RogueSlide.settings
    val gameState get() = RogueSlide.gameState

    @BeforeEach
    fun resetGame() = Headless.reset()

    /** Loads [screen] as the game does and lets it fade in, the player's drop included. */
    fun <T : BaseScreen> load(screen: T): T {
        game.loadScreen(screen)
        Headless.seconds(0.6f)
        return screen
    }

    /** A new run's board, as Play starts it (the state is reset). */
    fun newRun() = load(PlayScreen(game, true))

    /** The endless arena, as its title button starts it; it holds every area's creatures. */
    fun arena(): PlayScreen {
        gameState.resetEndless()
        return load(PlayScreen(game))
    }

    /** A run emptied but for the player, where no tile drops in after a slide. */
    fun quietRun(screen: PlayScreen = newRun()) = screen.apply {
        clearBoard()
        // With needsTile off, no tile drops in after a slide, so the board holds only what a test
        // puts there.
        board.needsTile = false
    }

    /** Waits for the screen to change after a goToScreen, then lets the new one fade in. */
    fun nextScreen(from: BaseScreen): BaseScreen {
        Headless.until { game.screen !== from }
        Headless.seconds(0.6f)
        return Headless.screen
    }

    val PlayScreen.player get() = board.player

    val PlayScreen.tiles get() = board.tiles.flatten().filterNotNull()

    fun PlayScreen.clearBoard() {
        for (tx in 0 until constants.boardCols) for (ty in 0 until constants.boardRows) {
            board.trapAt(tx, ty)?.removeFromGame()
            // Every tile and trap goes except the player.
            board.tileAt(tx, ty)?.takeIf { it !== player }?.removeFromGame()
        }
    }

    fun <T : BaseTile> PlayScreen.put(tile: T, tx: Int, ty: Int): T {
        board.placeTile(tile, tx, ty)
        return tile
    }

    fun PlayScreen.move(tile: BaseTile, tx: Int, ty: Int) {
        // Rows first, then columns. The old cell is emptied first, or the tile would sit in two
        // cells.
        board.tiles[tile.ty][tile.tx] = null
        board.placeTile(tile, tx, ty)
    }

    fun PlayScreen.movePlayer(tx: Int, ty: Int) = move(player, tx, ty)

    /** One arrow key, then frames until the board has settled and the turn's hooks have run. */
    fun PlayScreen.slide(key: Int) {
        Headless.press(key)
        // Returns only once the board is no longer sliding.
        Headless.until { !board.sliding }
    }
}
