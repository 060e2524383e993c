/*
 * Base class for tiles: an Ashley entity that joins the screen's engine when built and carries its
 * grid cell, drawn position, hit points and elemental flags. The grid cell (tx, ty) changes at
 * once in placeAt and slideTo, while the drawn position follows through one reused
 * PositionTweenComponent that slides, drops and shakes each remove, reset and re-add. Combat runs
 * through attack and takeNonTileDamage, which lower hp and then call the onDamage, onDie and
 * onKill hooks that subclasses override; burn, shock and freeze add elemental rules on top of
 * these. Removal has two steps: dispose marks this entity and its shadow and damage-overlay
 * helpers for destruction, then removeFromBoard frees the cell on a PlayScreen.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.ashley.core.ComponentMapper
import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.utils.Timer
import com.lanrafen.rogueslide.DestroyComponent
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.DrawComponent
import com.lanrafen.rogueslide.Drawable
import com.lanrafen.rogueslide.FlashComponent
import com.lanrafen.rogueslide.InactiveComponent
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.PositionComponent
import com.lanrafen.rogueslide.PositionTweenComponent
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.ScaleTweenComponent
import com.lanrafen.rogueslide.Updatable
import com.lanrafen.rogueslide.UpdateComponent
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.tiles.player.PlayerTile
import ktx.ashley.remove

/**
 * Lets shake test whether a position tween is attached to a tile without removing it.
 */
internal val POSITION_TWEEN_COMP_MAPPER = ComponentMapper.getFor(PositionTweenComponent::class.java)


/**
 * hp seeds the capped hp property, baseAttack feeds damage, and baseMove defaults to the larger of
 * the board's row and column counts.
 */
abstract class BaseTile(val screen: BaseScreen, val name: String, val type: TileType,
                        open val description: String, hp: Int, internal var baseAttack: Int = 1,
                        open val baseMove: Int = Math.max(constants.boardRows, constants.boardCols), val massive: Boolean = false,
                        open val attackEffectName: String = "attack-slash"): Entity(), Drawable {

    // Where the tile is drawn; during tweens it lags behind tx and ty, which jump to the
    // destination at once.
    protected val drawPosition = PositionComponent()
    val scaleTween = ScaleTweenComponent(1f, 1f)
    // One tween object shared by slides, drops and shakes; each user removes it from the entity,
    // resets it and adds it again, so only one motion runs at a time.
    protected val positionTween = PositionTweenComponent()
    val drawComponent = DrawComponent(this, Layer.TILES)
    // True from slideTo until that slide's tween callback runs; shake does nothing while it is
    // set.
    var sliding = false
        private set
    val flashComponent = FlashComponent()
    open val x: Float
        get() = drawPosition.x
    val y: Float
        get() = drawPosition.y
    open val centerX: Float
        get() = drawPosition.x + constants.tileWidth/2
    val centerY: Float
        get() = drawPosition.y + constants.tileHeight/2
    abstract val tileFrame: TileFrame
    protected var facing: Direction = Direction.RIGHT
    protected var invertFacing = false
    open val damage: Int
        get() = baseAttack

    var tx: Int = 0
        private set
    var ty: Int = 0
        private set
    open val size = 1

    open var hp: Int = hp
        set(n) {
            // Values above 999 are capped and every change is pushed to the tile frame; the
            // constructor's initial value goes straight into the field without passing through
            // this setter.
            field = n.coerceAtMost(999)
            tileFrame.hp = field
        }

    // attack returns early for targets with this set.
    var hitLava = false

    var flammable = true
    var superFlammable = false

    var shockable = true
    var superShockable = false

    var freezable = true
    var superFreezable = false

    var ethereal = false
    var attackWhenStationary = false

    // attack ignores targets with this set; takeNonTileDamage does not check it.
    var immuneToDamage = false
    // Set by incinerate and shatter.
    var diedToSpell = false

    val status = TileStatusManager(this, screen)

    internal val abilities = ArrayList<AbilityIcon>()
    internal val weaknesses = ArrayList<AbilityIcon>()

    // Helper entities created with the tile; dispose marks both for destruction along with it.
    protected val damageOverlay = DamageOverlay(this)
    private val shadow = Shadow()

    open fun getAssetName(): String {
        return name
    }

    open val uniqueName = ""
    // This string is built once during construction, before a subclass's own fields are set, so a
    // subclass override of uniqueName appears here only when it is a getter.
    open val descriptiveName = "${uniqueName} the $description"

    // Components are attached before the entity joins the engine; the position tween is added only
    // when a motion starts.
    init {
        add(scaleTween)
        add(drawPosition)
        add(drawComponent)
        screen.engine.addEntity(this)
    }

    // Snaps both grid cell and drawn position; for example, with tileOriginX 100 and tileWidth 64,
    // tx 2 is drawn at x 228.
    open fun placeAt(tx: Int, ty: Int) {
        this.tx = tx
        this.ty = ty
        drawPosition.x = constants.tileOriginX + tx*constants.tileWidth
        drawPosition.y = constants.tileOriginY + ty*constants.tileHeight
    }

    // Inverse of the grid placement: the pixel offset is divided by the tile size and truncated,
    // so with the same numbers x 260 gives tx 2, while the drawn position keeps the exact value.
    fun placeAt(x: Float, y: Float) {
        tx = ((x - constants.tileOriginX) / constants.tileWidth).toInt()
        ty = ((y - constants.tileOriginY) / constants.tileHeight).toInt()
        drawPosition.x = x
        drawPosition.y = y
    }

    fun slideTo(tx: Int, ty: Int, duration: Float = constants.tileSlideTime, cb: () -> Unit = {}) {
        sliding = true
        // Drop any running tween before reusing the shared object, so the slide starts from where
        // the tile is drawn now, even mid-motion.
        remove<PositionTweenComponent>()
        this.tx = tx
        this.ty = ty
        val x = constants.tileOriginX + tx*constants.tileWidth
        val y = constants.tileOriginY + ty*constants.tileHeight
        // The completion callback clears sliding before running cb, so cb may start another slide
        // or a shake.
        positionTween.reset(drawPosition.x, drawPosition.y, x, y,
            duration, Interpolation.pow2In, { sliding = false; cb() })
        add(positionTween)
    }

    // Same as the grid version but takes a pixel target, truncated to a cell as in placeAt, and it
    // also plays the slide sound.
    fun slideTo(x: Float, y: Float, duration: Float = constants.tileSlideTime, cb: () -> Unit = {}) {
        sliding = true
        RogueSlide.assets.playSound("slide.mp3")
        remove<PositionTweenComponent>()
        tx = ((x - constants.tileOriginX) / constants.tileWidth).toInt()
        ty = ((y - constants.tileOriginY) / constants.tileHeight).toInt()
        positionTween.reset(drawPosition.x, drawPosition.y, x, y,
            duration, Interpolation.pow2In, { sliding = false; cb() })
        add(positionTween)
    }

    // Holds the tile one tile height above its cell until delay seconds pass, then plays a normal
    // drop.
    fun delayDropIn(delay: Float, dropDuration: Float = 0.2f, onLand: () -> Unit = {}) {
        // With an infinite duration the drop cannot finish, so the tile stays raised until the
        // timer fires.
        dropIn(Float.POSITIVE_INFINITY)

        Timer.schedule(object : Timer.Task() {
            override fun run() {
                // dropIn left drawPosition one tile height up; undo that so the second dropIn
                // measures from the landing spot instead of from two tiles up.
                drawPosition.y -= constants.tileHeight
                dropIn(dropDuration, onLand)
            }
        }, delay)
    }

    // The position tween starts one tile height above the current drawn position and ends at it,
    // while the scale shrinks from 1.5 to 1 over the same time.
    fun dropIn(dropDuration: Float = 0.23f, onLand: () -> Unit = {}) {
        // drop into place
        drawComponent.layer = Layer.DROPPING_TILES
        tileFrame.setDropLayers()

        remove<PositionTweenComponent>()
        positionTween.reset(drawPosition.x, drawPosition.y + constants.tileHeight,
                drawPosition.x, drawPosition.y,
                dropDuration, Interpolation.pow2In)
        add(positionTween)

        remove<ScaleTweenComponent>()
        // The landing work (restoring layers, onLand) hangs on the scale tween's callback, since
        // the position tween here has none.
        scaleTween.reset(1.5f, 1f, dropDuration, Interpolation.pow2In,
                {
                    drawComponent.layer = Layer.TILES
                    tileFrame.setNormalLayers()
                    onLand()
                })
        add(scaleTween)

        // Raised only after the tween has read its end point; raising first would make the tile
        // land one tile too high.
        drawPosition.y += constants.tileHeight
    }

    // Checks run in a fixed order. Targets that are in lava, dead or immune ignore the hit with no
    // effects. Otherwise the attacker shakes and the visual effect and optional sound play even if
    // the hit then does nothing. After that, zero damage shows 0, a frozen target shatters
    // whatever the damage, and invincibility absorbs the hit.
    open fun attack(otherTile: BaseTile, direction: Direction, visualEffectName: String? = null,
                    sfxFileName: String? = null, dmg: Int? = null, crit: Boolean = false) {
        // can't damage Tiles that are in lava!
        if (otherTile.hitLava) return

        // can't kill dead tiles or immortal ones
        if (otherTile.hp <= 0 || otherTile.immuneToDamage) return

        val attackDamage = dmg ?: damage
        // Crits triple the hp loss: damage 4 removes 12, and onDamage gets amount 4 with modifier
        // 3, shown as CRIT! 4x3.
        val modifier = (if (crit) 3 else 1)

        this.shake(direction)

        screen.effects.animatedEffect(
                visualEffectName ?: attackEffectName,
                0.07f,
                otherTile.centerX, otherTile.centerY, direction.r, Layer.TILE_EFFECTS)

        if (sfxFileName != null)
            RogueSlide.assets.queueSound(sfxFileName)

        // tiles with 0 damage can't do anything
        if (attackDamage <= 0) {
            otherTile.damageTextEffect(0)
            return
        }

        // A frozen target dies through shatter, which removes it without calling its onDie; onKill
        // fires only for enemy targets.
        if (otherTile.status.frozen) {
            otherTile.shatter()
            critTextEffect()
            if (otherTile is EnemyTile)
                onKill(otherTile)
            return
        }

        // The invincible status is used up instead of any hp.
        if (otherTile.status.invincible) {
            otherTile.status.removeInvincible()
            return
        }

        otherTile.hp -= attackDamage * modifier
        // onDamage runs even on a killing hit, before onDie.
        otherTile.onDamage(attackDamage, this, direction, modifier = modifier)

        if (otherTile.hp <= 0) {
            // Only tiles other than the player are taken off the board before onDie runs; the
            // player tile stays in place at 0 hp.
            if (otherTile !is PlayerTile)
                otherTile.removeFromGame()
            otherTile.onDie(this)
            onKill(otherTile)
        }
    }

    // Damage from sources other than a tile's attack, such as burns, shocks and freezes. Unlike
    // attack, it ignores immuneToDamage, frozen and hitLava, never shakes, and calls onDamage only
    // if the tile survives.
    fun takeNonTileDamage(amount: Int = 1, showDamage: Boolean = true) {

        // can't kill dead tiles!
        if (hp <= 0) return

        // invincibility absorbs the hit
        if (status.invincible) {
            status.removeInvincible()
            return
        }

        // The number is shown here, so onDamage below is told not to show it again.
        if (showDamage) damageTextEffect(amount)

        hp -= amount

        if (hp <= 0) {
            if (this !is PlayerTile) removeFromGame()
            onDie()
        } else {
            onDamage(amount, showDamage = false)
        }
    }

    // dispose runs first, then the board cell is freed.
    fun removeFromGame() {
        dispose()
        removeFromBoard()
    }

    // Marks this tile and its shadow and overlay helpers with DestroyComponent and releases the
    // frame and status; DragonTile releases its spell before calling this.
    open fun dispose() {
        add(DestroyComponent())
        damageOverlay.add(DestroyComponent())
        tileFrame.dispose()
        status.dispose()
        shadow.add(DestroyComponent())
    }

    // Only a PlayScreen has a board; on other screens nothing is freed.
    open fun removeFromBoard() {
        if (screen is PlayScreen) {
            screen.board.removeTile(this)
        }
    }

    // callbacks
    open fun onPreSlide(direction: Direction) {
        // Only horizontal slides change facing, and tiles with baseMove 0 keep theirs; with
        // invertFacing set, a left slide faces right.
        if (baseMove > 0 && (direction == Direction.LEFT || direction == Direction.RIGHT)) {
            facing = if (invertFacing) direction.opposite else direction
        }
    }

    open fun onPreCollide(nextTile: BaseTile, direction: Direction) {

    }

    open fun onCollide(nextTile: BaseTile, direction: Direction) {

    }

    open fun onDamage(amount: Int, attackingTile: BaseTile? = null, direction: Direction? = null, showDamage: Boolean = true, modifier: Int = 1) {
        if (direction != null) shake(direction)
        if (showDamage) damageTextEffect(amount, modifier)
    }

    open fun onDie(killer: BaseTile? = null, causeOfDeathText: String? = null) {
        tileFrame.onDie()
    }

    open fun onKill(killed: BaseTile) {
    }

    open fun onPostSlide(direction: Direction) {

    }

    // Rejects cells off the board, then asks collideWith about the occupant; the grid is indexed
    // row first, as tiles[ty][tx].
    open fun canSlide(newTx: Int, newTy: Int, tiles: Array<Array<BaseTile?>>): Boolean {
        if (newTx < 0 || newTx >= constants.boardCols ||
            newTy < 0 || newTy >= constants.boardRows ) {
            return false
        }

        return !collideWith(tiles[newTy][newTx])
    }

    open fun collideWith(otherTile: BaseTile?): Boolean {
        // An empty cell or the tile itself never blocks.
        return otherTile != null && otherTile !== this
    }

    open fun getMaxMoveDistance(direction: Direction) = baseMove

    fun shake(dir: Direction, duration: Float = 0.45f) {
        // A sliding tile is not shaken, so a shake cannot cut a slide short.
        if (sliding) return

        // If a tween is still attached, jump to its end so the shake springs back to the final
        // spot rather than a midway one.
        POSITION_TWEEN_COMP_MAPPER.get(this)?.let {
            // fast-forward any existing PositionTweenComponent
            drawPosition.x = positionTween.endX
            drawPosition.y = positionTween.endY
        }

        remove<PositionTweenComponent>()
        // Starts 50 units against the hit direction and springs back elastically; for a direction
        // with x 1 and y 0, the tile starts 50 units to the left.
        positionTween.reset(
            drawPosition.x - dir.x * 50, drawPosition.y - dir.y * 50,
            drawPosition.x, drawPosition.y,
            duration, Interpolation.elasticOut)
        add(positionTween)
    }

    // Floating text starts at the tile's center with a random sideways value dx from -20 to 20,
    // paired with -dx/10 (dx 20 gives -2), and a random upward value from 75 to 100, paired with
    // -125.
    protected fun statusTextEffect(text: String, styleName: String) {
        val dx = MathUtils.random(-20f, 20f)
        val ddx = -dx / 10f
        screen.effects.textEffect(
                text, styleName,
                centerX, centerY, 1.25f, dx, MathUtils.random(75f, 100f), ddx, -125f, Layer.TEXT_EFFECTS
        )
    }

    // A modifier above 1 switches to the crit style, showing the base amount and the multiplier.
    private fun damageTextEffect(amount: Int, modifier: Int = 1) {
        if (modifier > 1)
            statusTextEffect("CRIT!\n${amount}x${modifier}", "crit")
        else
            statusTextEffect("-$amount", "damage")
    }

    protected fun healTextEffect(amount: Int) {
        statusTextEffect("+$amount", "heal")
    }

    fun critTextEffect() {
        statusTextEffect("CRIT!", "crit")
    }

    // Super-flammable tiles are incinerated at once and non-flammable ones show 0; flammable tiles
    // take scaled damage.
    open fun burn(causeOfDeathText: String? = null, effectMultiplier: Float = 1.0f) {
        if (superFlammable) {
            incinerate()
            critTextEffect()
        } else if (flammable) {
            // Truncated: a multiplier of 1.25 gives 12 and one of 0.05 gives 0.
            val burnDamage = (10 * effectMultiplier).toInt()

            // A hit that would reach 0 goes through incinerate instead, so it counts as a spell
            // death and the cause text reaches the player's onDie.
            if (hp <= burnDamage) {
                incinerate(
                        causeOfDeathText ?: "I was burnt to a crisp.")
                damageTextEffect(burnDamage)
            }
            else takeNonTileDamage(burnDamage)
        } else {
            damageTextEffect(0)
        }

        // Fire clears webs and ice whether or not the tile can burn.
        if (status.webbed)
            status.removeWebbed()

        if (status.frozen)
            status.removeFrozen()

        // Tiles that cannot burn get only the burst, not the lingering fire, smoke and embers.
        if (superFlammable || flammable) {
            burnEffects()
        } else {
            RogueSlide.assets.playSound(fireBurstSfxFilename(), 0.5f)
            screen.effects.animatedEffect("fire-burst", 0.07f, centerX, centerY)
        }
    }

    // Effects are scheduled rather than immediate: smoke runs at once and then repeats 3 times 0.3
    // s apart, and embers start after 0.25 s and repeat 80 times 0.005 s apart.
    fun burnEffects() {
        RogueSlide.assets.playSound(fireBurstSfxFilename(), 0.5f)
        screen.effects.animatedEffect("fire-burst", 0.07f, centerX, centerY)
        screen.effects.animatedEffect("fire", 0.08f, centerX, centerY, 0f, null, true, true)
        Timer.schedule(object : Timer.Task() {
            override fun run() {
                screen.effects.fadeEffect("smoke",
                        centerX + MathUtils.random(-24f, 24f),
                        centerY + MathUtils.random(-24f, 24f),
                        null, true, 0.25f, 1.5f)
            }
        }, 0f, 0.3f, 3)
        Timer.schedule(object : Timer.Task() {
            override fun run() {
                // Position is read when each task runs, so embers follow the tile if it moves;
                // they spawn between its left and right edges and from its bottom up to a quarter
                // tile above its center.
                val ex = MathUtils.random(x, x + constants.tileWidth)
                val ey = MathUtils.random(y, centerY + constants.tileHeight / 4)
                screen.effects.staticEffect(
                        "ember-${MathUtils.random(1, 5)}",
                        ex, ey, ex + MathUtils.random(-24, 24),
                        ey + MathUtils.random(constants.tileHeight / 4, constants.tileHeight / 2),
                        1.5f, rotationSpeed = MathUtils.random(360f), fadeOutSpeed = MathUtils.random(1000f))
            }
        }, 0.25f, 0.005f, 80)
    }

    // Sets hp to 0 through the setter and skips onDamage. Only the player gets onDie here; other
    // tiles are removed without it, and DoorTile calls onDie itself in its override.
    open fun incinerate(causeOfDeathText: String? = null) {
        diedToSpell = true
        hp = 0
        if (this is PlayerTile)
            onDie(causeOfDeathText = causeOfDeathText)
        else
            removeFromGame()
    }

    // The lightning, thunderhead and smoke visuals play for every tile, including ones that cannot
    // be shocked, which take nothing else.
    open fun shock(effectMultiplier: Float = 1f) {
        screen.effects.animatedEffect("lightning", 0.07f,
                centerX, y + constants.tileHeight, 0f,
                null, true)

        screen.effects.fadeEffect("thunderhead", centerX, y + constants.tileHeight)
        screen.effects.fadeEffect("smoke", centerX, centerY)
        // Super-shockable tiles are incinerated and get the same smoke and ember schedule as
        // burnEffects, without the fire.
        if (superShockable) {
            incinerate()
            Timer.schedule(object : Timer.Task() {
                override fun run() {
                    screen.effects.fadeEffect("smoke",
                            centerX + MathUtils.random(-24f, 24f),
                            centerY + MathUtils.random(-24f, 24f),
                            null, true, 0.25f, 1.5f)
                }
            }, 0f, 0.3f, 3)
            Timer.schedule(object : Timer.Task() {
                override fun run() {
                    val ex = MathUtils.random(x, x + constants.tileWidth)
                    val ey = MathUtils.random(y, centerY + constants.tileHeight / 4)
                    screen.effects.staticEffect(
                            "ember-${MathUtils.random(1, 5)}",
                            ex, ey, ex + MathUtils.random(-24, 24),
                            ey + MathUtils.random(constants.tileHeight / 4, constants.tileHeight / 2),
                            1.5f, rotationSpeed = MathUtils.random(360f), fadeOutSpeed = MathUtils.random(1000f))
                }
            }, 0.25f, 0.005f, 80)
            critTextEffect()
        } else if (shockable) {
            // Truncated like burn damage: 1.5 gives 4 and 0.3 gives 0.
            val shockDmg = (3 * effectMultiplier).toInt()

            // A lethal shock shows the number and incinerates; a smaller one deals damage and then
            // applies the shocked status.
            if (hp <= shockDmg) {
                damageTextEffect(shockDmg)
                incinerate()
            }
            else {
                takeNonTileDamage(shockDmg)
                status.applyShocked(effectMultiplier)
            }
        }
    }

    open fun freeze(effectMultiplier: Float = 1f) {
        if (superFreezable) {
            critTextEffect()
            shatter()
            return
        } else if (freezable) {
            // With the default multiplier this is 1, so a tile with 1 hp shatters; multipliers
            // below 1 give 0.
            val freezeDmg = (1 * effectMultiplier).toInt()

            if (hp <= freezeDmg) {
                shatter()
            }
            else {
                // Damage is dealt before the frozen status is applied.
                takeNonTileDamage(freezeDmg)
                status.applyFrozen(effectMultiplier)
            }
        }
    }

    // Kills outright and removes the tile before spawning debris; the debris still reads x and y,
    // which stay readable after removal.
    protected open fun shatter() {
        this.hp = 0
        this.diedToSpell = true
        RogueSlide.assets.queueSound(shatterSfxFilename())
        this.removeFromGame()
        ((0)..(constants.tileWidth.toInt()/2)).step((constants.tileWidth.toInt()/2)).forEach { ox ->
            ((0)..(constants.tileHeight.toInt()/2)).step((constants.tileHeight.toInt()/2)).forEach { oy ->
                val chunkX = this.x + ox
                // The enclosing loops run ox and oy over 0 and half a tile each (0 and 64 for a
                // 128-pixel tile), giving 4 chunks, one per quarter.
                val chunkY = this.y + oy
                // Chunks from the left column (ox 0) fly left and the others fly right.
                val direction = (if (ox == 0) -1f else 1f)
                val dx = MathUtils.random(300f, 500f) * direction
                screen.effects.staticEffect(
                    "ice-chunk-${MathUtils.random(1, 2)}",
                    chunkX, chunkY, dx,
                    MathUtils.random(1000f, 1200f), 0f, -(3200f*2),
                    MathUtils.random(360f), dx
                )
            }
        }
        (0..10).forEach { n ->
            val chunkX = this.centerX
            val chunkY = this.centerY
            // 0..10 is inclusive, so there are 11 center chunks: n 0 to 4 fly left and 5 to 10 fly
            // right.
            val direction = (if (n < 5) -1f else 1f)
            val dx = MathUtils.random(400f, 800f) * direction
            screen.effects.staticEffect(
                "ice-chunk-${MathUtils.random(3, 7)}",
                chunkX, chunkY, dx,
                MathUtils.random(1200f, 1600f), 0f, -(3200f*2),
                MathUtils.random(360f), dx * 3
            )
        }
    }

    private inner class Shadow: Entity(), Drawable {
        private val img: TextureRegion

        init {
            val atlas = RogueSlide.assets.get("img/packed/tiles.atlas", TextureAtlas::class.java)
            img = atlas.findRegion("tile-shadow")
            this.add(PositionComponent())
            this.add(DrawComponent(this, Layer.TILE_SHADOWS))
            screen.engine.addEntity(this)
        }

        override fun draw(x: Float, y: Float, scale: Float) {
            // Ignores the draw arguments and follows the tile's center, 12 units lower, scaled by
            // the tile's scale tween so it grows and shrinks during a drop.
            val drawX = centerX - img.regionWidth/2f
            val drawY = centerY - img.regionHeight/2f - 12


            RogueSlide.batch.draw(img,
                    drawX, drawY,
                    img.regionWidth/2f,img.regionHeight/2f,
                    img.regionWidth.toFloat(), img.regionHeight.toFloat(),
                    scaleTween.scale, scaleTween.scale,
                    0.0f
            )
        }
    }

    // Hit flash that starts inactive, is switched on by show, follows the tile while fading, and
    // switches itself off again.
    inner class DamageOverlay(private val tile: BaseTile) : Entity(), Updatable, Drawable {
        private var alpha: Float = 0f

        private val drawComponent = DrawComponent(this, Layer.TILE_DAMAGE_OVERLAY)
        /**
         * Kept as a single object so update can re-add it once the fade ends and show can remove
         * it.
         */
        private val inactive = InactiveComponent()
        private val position = PositionComponent()
        private val atlas = RogueSlide.assets.get("img/packed/tiles.atlas", TextureAtlas::class.java)
        private val img = atlas.findRegion("damage")
        private var rotation = 0f

        init {
            this.add(position)
            this.add(UpdateComponent(this))
            this.add(drawComponent)
            this.add(inactive)
            screen.engine.addEntity(this)
        }

        /**
         * Reactivates at full opacity, rotated half a turn from the hit direction.
         */
        fun show(direction: Direction) {
            this.remove<InactiveComponent>()
            drawComponent.alwaysColor = tile.drawComponent.alwaysColor
            position.x = tile.centerX - img.regionWidth/2f
            position.y = tile.centerY - img.regionHeight/2f
            alpha = 1f
            rotation = direction.r + 180f
        }

        override fun update(delta: Float) {
            position.x = tile.centerX - img.regionWidth/2f
            position.y = tile.centerY - img.regionHeight/2f

            // Alpha drops by one per second, so the overlay fades out in about a second and then
            // deactivates.
            alpha -= delta

            if (alpha < 0) {
                this.add(inactive)
            }
        }

        override fun draw(x: Float, y: Float, scale: Float) {
            // The batch color is copied so it can be restored after drawing; otherwise the fade
            // alpha would tint everything drawn afterwards.
            val c = Color(RogueSlide.batch.color)
            RogueSlide.batch.color = Color(c.r, c.g, c.b, alpha)
            RogueSlide.batch.draw(img,
                    position.x, position.y,
                    img.regionWidth/2f,img.regionHeight/2f,
                    img.regionWidth.toFloat(), img.regionHeight.toFloat(),
                    scale, scale,
                    rotation
            )
            RogueSlide.batch.color = c
        }
    }
}
