package com.lanrafen.rogueslide

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.Animation
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.math.Vector2
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Align
import com.badlogic.gdx.utils.Pool
import com.badlogic.gdx.utils.Timer
import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.AnimationStateData
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonJson
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.tiles.BaseTile
import com.lanrafen.rogueslide.tiles.expSfxFilename
import com.lanrafen.rogueslide.tiles.player.PlayerTile

/**
 * Every short-lived visual of the game: hits, bursts, puffs, floating numbers and exp points. Each
 * effect is an entity on the screen's engine, drawn on the layer it is given, and takes itself off
 * again when it is over. Images are regions of img/packed/effects.atlas; the spine effects read
 * img/spine/<name>.atlas and .json, whose atlas must already be loaded.
 */
class EffectManager(private val screen: BaseScreen) {
    /**
     * A getter, so the atlas is looked up when used and the manager can be built before it loads.
     */
    private val atlas: TextureAtlas
        get() = RogueSlide.assets.get("img/packed/effects.atlas", TextureAtlas::class.java)
    private val skin: Skin
        get() = RogueSlide.assets.get("skins/Rogueslide.json", Skin::class.java)

    // The effects that come by the hundred are pooled; free() hands them back here.
    private val staticPool = pool { StaticEffect() }
    private val textPool = pool { TextEffect() }
    private val expPool = pool { ExpEffect() }
    private val projectilePool = pool { ProjectileEffect() }

    /**
     * Plays the frames of the given name once, each shown for the frame duration, centred on
     * (centerX, centerY) and turned by the rotation in degrees, so an attack slash points along the
     * hit. With spine set, the skeleton img/spine/<name> plays its animation once instead, placed
     * by its root at that point (fire, lightning); with fadeOut it also fades away as it plays, so
     * the flames die down instead of stopping short.
     */
    fun animatedEffect(name: String, frameDuration: Float, centerX: Float, centerY: Float, rotation: Float = 0f,
                       layer: Layer? = null, spine: Boolean = false, fadeOut: Boolean = false) {
        // AnimatedEffect launches itself from its own init, so building it is enough; it is not
        // pooled.
        AnimatedEffect(name, frameDuration, centerX, centerY, rotation, layer ?: Layer.EFFECTS, spine, fadeOut)
    }

    /**
     * An image centred on (centerX, centerY) that grows, drifts and fades: it starts at the given
     * scale and grows by iterations times its own size, quickly at first (not at all when
     * unscaled). It drifts velocityOffset pixels plus speed half tiles a second, upward when flipY
     * is set (smoke, souls, spent icons) and otherwise downward as dust settles, dx pixels a second
     * sideways, and sways xDrift pixels to either side once over its life.
     *
     * It fades in over fadeInSeconds and out over the fadeOutSeconds after that; by default a
     * tenth of a second in and the rest of the duration out, or at full strength from the start
     * when fadeOut is set.
     */
    fun fadeEffect(name: String, centerX: Float, centerY: Float, layer: Layer? = null, flipY: Boolean = false,
                   scale: Float = 1f, iterations: Float = 0.5f, speed: Float = 0.5f, velocityOffset: Float = 0f,
                   duration: Float = 1f, fadeOut: Boolean = false,
                   fadeInSeconds: Float = if (fadeOut) 0f else 0.1f,
                   fadeOutSeconds: Float = duration - fadeInSeconds,
                   unscaled: Boolean = false, xDrift: Float = 0f, dx: Float = 0f) {
        // Pixels a second, negative for down: at the default speed of 0.5 this is a quarter of a
        // tile height a second.
        val drift = (velocityOffset + speed * constants.tileHeight / 2f) * (if (flipY) 1f else -1f)
        // Growth is what is added to the scale by the end: scale 1 with iterations 0.5 ends at
        // 1.5. Unscaled passes no growth, so the size stays put.
        staticPool.obtain().start(atlas.findRegion(name), scale, if (unscaled) 0f else iterations)
                .launch(centerX, centerY, layer ?: Layer.EFFECTS, vx = dx, vy = drift, sway = xDrift,
                        life = fadeInSeconds + fadeOutSeconds,
                        fadeInSeconds = fadeInSeconds, fadeOutSeconds = fadeOutSeconds)
    }

    /**
     * An image that moves evenly from (startX, startY) to (endX, endY) in the duration in seconds
     * (embers, snowflakes), starting turned by the rotation in degrees and turning rotationSpeed
     * degrees a second. It loses fadeOutSpeed percent of its opacity a second, so it is gone
     * after 100 / fadeOutSpeed seconds or at the end of the duration, whichever comes first; by
     * default it fades over the whole way.
     */
    fun staticEffect(name: String, startX: Float, startY: Float, endX: Float, endY: Float, duration: Float,
                     layer: Layer? = null, rotation: Float = 0f, rotationSpeed: Float = 0f,
                     fadeOutSpeed: Float = 100f / duration) {
        // Duration 2 with fadeOutSpeed 100 gives a life of 1 second, fully faded as it ends. The
        // default gives a life of exactly the duration.
        val life = minOf(duration, 100f / fadeOutSpeed)
        // The velocity covers the whole way in the duration, so a shorter life stops the image
        // partway.
        staticPool.obtain().start(atlas.findRegion(name))
                .launch(startX, startY, layer ?: Layer.EFFECTS,
                        vx = (endX - startX) / duration, vy = (endY - startY) / duration,
                        rotation = rotation, spin = rotationSpeed, life = life, fadeOutSeconds = life)
    }

    /**
     * An image thrown from (x, y) at (dx, dy) pixels a second and pulled by (ddx, ddy) (ice
     * chunks, rock chips), starting turned by spin degrees and turning spinV degrees a second.
     * It lasts the duration in seconds and fades over the second half.
     */
    fun staticEffect(name: String, x: Float, y: Float, dx: Float, dy: Float, ddx: Float = 0f, ddy: Float = 0f,
                     spin: Float = 0f, spinV: Float = 0f, layer: Layer? = null, duration: Float = 1f) {
        // With fadeOutSeconds at half the life, alpha stays at 1 until half the life is left, then
        // falls evenly to 0.
        staticPool.obtain().start(atlas.findRegion(name))
                .launch(x, y, layer ?: Layer.EFFECTS, dx, dy, ddx, ddy, spin, spinV,
                        life = duration, fadeOutSeconds = duration / 2f)
    }

    /**
     * The text in the skin's label style of the given name (damage, crit, heal), centred on (x, y),
     * moving at (dx, dy) pixels a second with acceleration (ddx, ddy) for the duration and fading
     * over the second half.
     */
    fun textEffect(text: String, styleName: String, x: Float, y: Float, duration: Float,
                   dx: Float, dy: Float, ddx: Float, ddy: Float, layer: Layer) {
        textPool.obtain().start(text, styleName)
                .launch(x, y, layer, dx, dy, ddx, ddy, life = duration, fadeOutSeconds = duration / 2f)
    }

    /**
     * One exp point: it springs out around (x, y), flies to the player and gives it that point on
     * arrival. Callers make one per point, so a chest's thirty burst out as a cloud.
     */
    fun expEffect(player: PlayerTile, x: Float, y: Float) {
        // Pooled, so start sets the player and the first flight afresh on every use.
        expPool.obtain().start(player, x, y)
    }

    /**
     * Flies the named spine skeleton (playing "idle", pointed along its way) from the start to
     * the end point and calls onArrive when it lands. The speed is in tens of tile widths a
     * second: an arrow at 2 crosses the whole board in under a third of a second.
     */
    fun projectileEffect(spineName: String, startX: Float, startY: Float, endX: Float, endY: Float, speed: Float,
                         onArrive: () -> Unit = NoOpCallback) {
        // Speed 2 gives 20 tile widths a second.
        val pixelsPerSecond = speed * 10f * constants.tileWidth
        // atan2 takes y first and gives radians. The rotation below turns them into degrees; cos
        // and sin use them as they are.
        val angle = MathUtils.atan2(endY - startY, endX - startX)
        // The life is the distance over the speed, so onEnd fires as the projectile reaches the
        // end point, give or take one frame's travel.
        projectilePool.obtain().start(spineName, onArrive)
                .launch(startX, startY, Layer.EFFECTS,
                        vx = MathUtils.cos(angle) * pixelsPerSecond, vy = MathUtils.sin(angle) * pixelsPerSecond,
                        rotation = angle * MathUtils.radiansToDegrees,
                        life = Vector2.dst(startX, startY, endX, endY) / pixelsPerSecond)
    }

    /**
     * A tile frame breaking: its four quarters, cut from the frame, fly apart from (x, y) and fall.
     */
    fun brokenTileBurst(frame: TextureRegion, x: Float, y: Float) {
        // Integer halves: with an odd width the last pixel column is dropped.
        val w = frame.regionWidth / 2
        val h = frame.regionHeight / 2
        for (col in 0..1) for (row in 0..1) {
            // Texture rows count down from the top, so row 0 is the upper half of the frame.
            val side = if (col == 0) -1f else 1f
            // Left quarters fly left and right ones right. A spin of dx / 2 degrees a second turns
            // each piece the way it flies.
            val dx = MathUtils.random(200f, 400f) * side
            // The region is cut relative to the frame's own region. Each quarter starts over its
            // own place: x + w * (col - 0.5) is the centre of its half.
            staticPool.obtain().start(TextureRegion(frame, col * w, row * h, w, h))
                    .launch(x + w * (col - 0.5f), y + h * (0.5f - row), Layer.EFFECTS,
                            dx, MathUtils.random(600f, 900f), 0f, -3200f, 0f, dx / 2f,
                            life = 1f, fadeOutSeconds = 0.5f)
        }
    }

    /**
     * Ghostly wisps licking up all over the tile, four puffs a twentieth of a second apart. The
     * tile is read at each puff: ghosts call this while they are being built, before the board has
     * placed them.
     */
    fun ghostFireBurst(tile: BaseTile) {
        // Delay 0, interval 0.05 and repeatCount 3 run the task four times: once at once, then
        // three repeats. With four wisps each, that is sixteen in all.
        Timer.schedule(object : Timer.Task() {
            override fun run() {
                repeat(4) {
                    // flipY sends the wisps up. A speed of 1 to 2 is half a tile to a whole tile a
                    // second.
                    fadeEffect("wisp-${MathUtils.random(1, 3)}",
                            MathUtils.random(tile.x, tile.x + constants.tileWidth),
                            MathUtils.random(tile.y, tile.y + constants.tileHeight),
                            Layer.TILE_EFFECTS, true, 1f, 0.5f, MathUtils.random(1f, 2f),
                            duration = 0.75f, fadeOut = true, xDrift = MathUtils.random(10f, 30f))
                }
            }
        }, 0f, 0.05f, 3)
    }

    /**
     * Bones thrown up from (x, y) that tumble and fall, when a skeleton falls apart.
     */
    fun boneBurst(x: Float, y: Float) {
        // Spin is twice dx, so a bone flung harder turns faster, in the direction it flies, while
        // -4800 pulls it down.
        repeat(5) {
            val dx = MathUtils.random(-500f, 500f)
            staticEffect("bone-chunk-${MathUtils.random(1, 3)}", x, y, dx, MathUtils.random(800f, 1200f),
                    0f, -4800f, MathUtils.random(360f), dx * 2f)
        }
    }

    /**
     * Leaves scattering from the centre of the tile as a vine grows.
     */
    fun leafBurst(tile: BaseTile) {
        // Spread evenly in every direction at 150 to 350 pixels a second, with only a light pull
        // of 600 down.
        repeat(6) {
            val angle = MathUtils.random(360f)
            val push = MathUtils.random(150f, 350f)
            staticEffect("leaf-${MathUtils.random(1, 3)}", tile.centerX, tile.centerY,
                    MathUtils.cosDeg(angle) * push, MathUtils.sinDeg(angle) * push, 0f, -600f,
                    MathUtils.random(360f), MathUtils.random(-360f, 360f), Layer.TILE_EFFECTS, 1.25f)
        }
    }

    /**
     * A mark that pops up over the top edge of the tile centred on (x, y): a sleeper woke up.
     */
    fun alertEffect(x: Float, y: Float) {
        // Scale 0.5 plus growth 0.5 takes it from half size to full. Speed 0.25 lifts it an eighth
        // of a tile a second.
        fadeEffect("alert", x, y + constants.tileHeight / 2f, Layer.TILE_EFFECTS, true, 0.5f, 0.5f, 0.25f,
                duration = 1.5f, fadeOut = true)
    }

    /**
     * The entity side of every effect: a position and a draw component on the screen's engine.
     */
    abstract inner class Effect : Entity(), Drawable {
        protected val position = PositionComponent()
        /**
         * Built on EFFECTS; show sets the real layer every time the effect appears.
         */
        private val drawComponent = DrawComponent(this, Layer.EFFECTS)

        init {
            add(position)
            add(drawComponent)
        }

        /**
         * Position and layer are set before the entity joins the engine, so its first frame is not
         * drawn at an old spot.
         */
        protected fun show(x: Float, y: Float, layer: Layer) {
            position.x = x
            position.y = y
            drawComponent.layer = layer
            screen.engine.addEntity(this)
        }

        /**
         * Takes the effect off the screen; the pooled kinds then go back to their pool.
         */
        open fun free() {
            // Pooled subclasses call this before handing themselves back, so an effect leaves the
            // engine before it can be obtained again.
            screen.engine.removeEntity(this)
        }
    }

    /**
     * The movement and fading every timed effect shares: a velocity with an acceleration, a turn,
     * an optional sideways sway, and an opacity that rises over fadeInSeconds and falls over the
     * last fadeOutSeconds of its life (0 means no fade that way). When the life is over it hands
     * on to onEnd.
     */
    abstract inner class MovingEffect : Effect(), Updatable {
        /**
         * px and py hold the path without the sway. position.x adds the sway on top each frame, so
         * the sway never builds up.
         */
        private var px = 0f
        private var py = 0f
        private var vx = 0f
        private var vy = 0f
        private var ax = 0f
        private var ay = 0f
        protected var rotation = 0f
            private set
        private var spin = 0f
        private var sway = 0f
        private var life = 1f
        private var fadeInSeconds = 0f
        private var fadeOutSeconds = 0f
        protected var elapsed = 0f
            private set

        /**
         * Called from update once elapsed reaches life.
         */
        protected abstract val onEnd: () -> Unit

        init {
            add(UpdateComponent(this))
        }

        /**
         * A life of zero counts as finished, so there is no division by zero.
         */
        protected val progress: Float
            get() = if (life > 0f) (elapsed / life).coerceAtMost(1f) else 1f

        protected val alpha: Float
            get() {
                // With fade-in 0.1, fade-out 0.9 and life 1, alpha is 0.5 at 0.05 seconds and 0.5
                // again at 0.55 seconds.
                val fadingIn = if (fadeInSeconds > 0f) elapsed / fadeInSeconds else 1f
                val fadingOut = if (fadeOutSeconds > 0f) (life - elapsed) / fadeOutSeconds else 1f
                // Kept in 0..1, since elapsed can pass life by up to one frame's delta.
                return minOf(fadingIn, fadingOut, 1f).coerceAtLeast(0f)
            }

        internal fun launch(x: Float, y: Float, layer: Layer, vx: Float = 0f, vy: Float = 0f, ax: Float = 0f,
                            ay: Float = 0f, rotation: Float = 0f, spin: Float = 0f, sway: Float = 0f, life: Float,
                            fadeInSeconds: Float = 0f, fadeOutSeconds: Float = 0f) {
            // Every field is reset, because a pooled effect still holds the values of its last
            // use.
            px = x
            py = y
            this.vx = vx
            this.vy = vy
            this.ax = ax
            this.ay = ay
            this.rotation = rotation
            this.spin = spin
            this.sway = sway
            this.life = life
            this.fadeInSeconds = fadeInSeconds
            this.fadeOutSeconds = fadeOutSeconds
            elapsed = 0f
            // show comes last, so the entity joins the engine fully set up.
            show(x, y, layer)
        }

        override fun update(delta: Float) {
            // Velocity is stepped before position, so an acceleration already moves the effect on
            // its first frame.
            elapsed += delta
            vx += ax * delta
            vy += ay * delta
            px += vx * delta
            py += vy * delta
            rotation += spin * delta
            // One full sine wave over the life: the effect is sway pixels to one side at a
            // quarter, back at a half, and on the other side at three quarters.
            position.x = px + sway * MathUtils.sin(progress * MathUtils.PI2)
            position.y = py
            // Runs after the move, so onEnd sees the final position.
            if (elapsed >= life) onEnd()
        }
    }

    /**
     * An image from the effects atlas (or any region) that can grow as it goes.
     */
    inner class StaticEffect : MovingEffect() {
        /**
         * Set by start, which must run before launch shows the effect.
         */
        private lateinit var img: TextureRegion
        private var startScale = 1f
        private var growth = 0f
        /**
         * One callback object per effect, made once, so ending an effect allocates nothing.
         */
        override val onEnd = FreeStaticEffect(this)

        internal fun start(img: TextureRegion, scale: Float = 1f, growth: Float = 0f): StaticEffect {
            this.img = img
            startScale = scale
            this.growth = growth
            return this
        }

        override fun draw(x: Float, y: Float, scale: Float) {
            // pow2Out puts most of the growth early: halfway through, three quarters of it is
            // added.
            val size = startScale + growth * Interpolation.pow2Out.apply(progress)
            drawCentred(img, x, y, size * scale, rotation, alpha)
        }

        /**
         * Off the engine first, then back to the pool.
         */
        override fun free() {
            super.free()
            staticPool.free(this)
        }
    }

    /**
     * A line or two of text in a skin label style.
     */
    inner class TextEffect : MovingEffect() {
        // Restyled on every start; the style here is only what the label is built with.
        private val label = Label("", skin, "damage").apply { setAlignment(Align.center) }
        override val onEnd = FreeTextEffect(this)

        internal fun start(text: String, styleName: String): TextEffect {
            // The style name must exist in the skin; skin.get throws otherwise.
            label.style = skin.get(styleName, Label.LabelStyle::class.java)
            label.setText(text)
            // pack sizes the label to the new text, and the centring in draw relies on that size.
            label.pack()
            return this
        }

        override fun draw(x: Float, y: Float, scale: Float) {
            // The fade goes into the label's own colour each frame, with a parent alpha of 1
            // below.
            label.color.a = alpha
            label.setPosition(x - label.width / 2f, y - label.height / 2f)
            // The label draws itself straight to the shared batch, with no stage around it.
            label.draw(RogueSlide.batch, 1f)
        }

        override fun free() {
            super.free()
            textPool.free(this)
        }
    }

    /**
     * One exp point. It springs out to a random spot up to a tile away, then speeds up towards
     * where the player stands at that moment; there it gives the point, plays a chime and shrinks
     * away.
     */
    inner class ExpEffect : Effect() {
        /**
         * Found once for each pooled point, not once for each flight.
         */
        private val img = atlas.findRegion("yellow-sparkle")
        private val flight = PositionTweenComponent()
        private val shrink = ScaleTweenComponent()
        private val freeWhenShrunk = FreeExpEffect(this)
        private lateinit var player: PlayerTile

        internal fun start(player: PlayerTile, x: Float, y: Float) {
            this.player = player
            val angle = MathUtils.random(360f)
            val distance = MathUtils.random(0.25f, 1f) * constants.tileWidth
            // First leg: a random spot a quarter of a tile width to a whole one away, slowing as
            // it gets there under pow3Out.
            flight.reset(x, y, x + MathUtils.cosDeg(angle) * distance, y + MathUtils.sinDeg(angle) * distance,
                    MathUtils.random(0.3f, 0.6f), Interpolation.pow3Out, ::flyToPlayer)
            // Added on every leg, as flyToPlayer does again.
            add(flight)
            show(x, y, Layer.EXP_EFFECTS)
        }

        private fun flyToPlayer() {
            // The player's centre is read once here and not followed afterwards. pow2In starts
            // slow and speeds up.
            flight.reset(position.x, position.y, player.centerX, player.centerY,
                    MathUtils.random(0.3f, 0.6f), Interpolation.pow2In, ::arrive)
            add(flight)
        }

        private fun arrive() {
            // The point counts only on arrival, up to about 1.2 seconds (two legs of 0.6) after
            // the burst.
            player.gainExp(1)
            RogueSlide.assets.playSound(expSfxFilename(), 0.5f)
            // Shrinks from scale 1 to 0 over 0.15 seconds; freeWhenShrunk then returns it to the
            // pool.
            shrink.reset(1f, 0f, 0.15f, Interpolation.pow2In, freeWhenShrunk)
            add(shrink)
        }

        override fun draw(x: Float, y: Float, scale: Float) {
            // The scale comes from the shrink tween, handed in as the entity's current scale.
            drawCentred(img, x, y, scale, 0f, 1f)
        }

        override fun free() {
            super.free()
            expPool.free(this)
        }
    }

    /**
     * A spine skeleton looping "idle" in flight, such as an arrow. Its art points right and the
     * root bone turns it along its way.
     */
    inner class ProjectileEffect : MovingEffect() {
        private lateinit var skeleton: Skeleton
        private lateinit var animationState: AnimationState
        private var onArrive: () -> Unit = NoOpCallback
        private val freeOnLanding = FreeProjectileEffect(this)
        /**
         * The hit is dealt first, then the projectile is freed.
         */
        override val onEnd = {
            onArrive()
            freeOnLanding()
        }

        internal fun start(spineName: String, onArrive: () -> Unit): ProjectileEffect {
            // A new Skeleton on every start, so a pooled projectile can fly a different spine each
            // time.
            skeleton = spineSkeleton(spineName)
            animationState = AnimationState(AnimationStateData(skeleton.data)).apply { setAnimation(0, "idle", true) }
            this.onArrive = onArrive
            return this
        }

        override fun update(delta: Float) {
            // The pose is set before super.update, which may end and free the projectile.
            animationState.update(delta)
            animationState.apply(skeleton)
            super.update(delta)
        }

        override fun draw(x: Float, y: Float, scale: Float) {
            // Always opaque and at full size: projectiles neither fade nor scale.
            drawSkeleton(skeleton, x, y, rotation, 1f)
        }

        override fun free() {
            super.free()
            projectilePool.free(this)
        }
    }

    /**
     * Frames from the effects atlas, or a spine skeleton's animation, played once in place. Spine
     * effect skeletons have just the one animation.
     */
    private inner class AnimatedEffect(name: String, frameDuration: Float, centerX: Float, centerY: Float,
                                       rotation: Float, layer: Layer, spine: Boolean, fadeOut: Boolean)
        : MovingEffect() {
        /**
         * Exactly one of frames and skeleton is set, depending on spine.
         */
        private val frames = if (spine) null else Animation<TextureRegion>(frameDuration, atlas.findRegions(name))
        private val skeleton = if (spine) spineSkeleton(name) else null
        /**
         * Non-null exactly when the skeleton is, which the !! uses below rely on.
         */
        private val animationState = skeleton?.let { AnimationState(AnimationStateData(it.data)) }
        /**
         * Not pooled: ending only takes it off the engine.
         */
        override val onEnd = { free() }

        init {
            val life = if (skeleton != null)
                // The life is the length of the skeleton's first animation, so onEnd falls as it
                // finishes. With fadeOut, the fade runs over all of it.
                animationState!!.setAnimation(0, skeleton.data.animations.first(), false).animation.duration
            else frames!!.animationDuration
            launch(centerX, centerY, layer, rotation = rotation, life = life,
                    fadeOutSeconds = if (fadeOut) life else 0f)
        }

        override fun update(delta: Float) {
            if (skeleton != null) {
                animationState!!.update(delta)
                animationState.apply(skeleton)
            }
            super.update(delta)
        }

        override fun draw(x: Float, y: Float, scale: Float) {
            if (skeleton != null) drawSkeleton(skeleton, x, y, rotation, alpha)
            else drawCentred(frames!!.getKeyFrame(elapsed), x, y, scale, rotation, alpha)
        }
    }

    /**
     * The batch colour is saved and put back, so the alpha does not carry over to later draws.
     */
    private fun drawCentred(img: TextureRegion, x: Float, y: Float, scale: Float, rotation: Float, alpha: Float) {
        val batch = RogueSlide.batch
        val color = batch.packedColor
        batch.setColor(1f, 1f, 1f, alpha)
        val w = img.regionWidth.toFloat()
        val h = img.regionHeight.toFloat()
        // The origin is the region's centre, so scale and rotation turn about the point it is
        // centred on.
        batch.draw(img, x - w / 2f, y - h / 2f, w / 2f, h / 2f, w, h, scale, scale, rotation)
        batch.packedColor = color
    }

    private fun drawSkeleton(skeleton: Skeleton, x: Float, y: Float, rotation: Float, alpha: Float) {
        skeleton.setPosition(x, y)
        // The turn goes on the root bone and only shows after the world transform is updated
        // below.
        skeleton.rootBone.rotation = rotation
        skeleton.color.a = alpha
        skeleton.updateWorldTransform()
        RogueSlide.skeletonRenderer.draw(RogueSlide.batch, skeleton)
    }

    private fun spineSkeleton(name: String): Skeleton {
        // The spine atlas must already be in the asset manager, or get throws.
        val spineAtlas = RogueSlide.assets.get("img/spine/$name.atlas", TextureAtlas::class.java)
        return Skeleton(SkeletonJson(spineAtlas).readSkeletonData(Gdx.files.internal("img/spine/$name.json")))
    }

    /**
     * A Pool whose new objects come from the given factory.
     */
    private fun <T> pool(create: () -> T): Pool<T> = object : Pool<T>() {
        override fun newObject(): T = create()
    }
}
