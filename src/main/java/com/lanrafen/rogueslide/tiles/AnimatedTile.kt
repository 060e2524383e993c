package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.MathUtils
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.Updatable
import com.lanrafen.rogueslide.UpdateComponent
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.AnimationStateData
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonJson

/**
 * A tile drawn with a Spine skeleton, the animated sibling of StaticTile. The skeleton is read from
 * "img/spine/<name>.atlas" and ".json", so each subclass name must match a spine file whose atlas
 * is already loaded. It is read by the constructor name and not getAssetName(): this runs before
 * the subclass is built, and SlimeTile's asset name reads its own fields.
 */
abstract class AnimatedTile(
    screen: BaseScreen,
    name: String,
    type: TileType,
    description: String,
    hp: Int,
    baseAttack: Int = 1,
    baseMove: Int = Math.max(constants.boardRows, constants.boardCols),
    massive: Boolean = false,
    attackEffectName: String = "attack-slash"
) :
BaseTile(screen, name, type, description, hp, baseAttack, baseMove, massive, attackEffectName), Updatable {

    protected val skeleton: Skeleton
    protected val animationStateData: AnimationStateData
    protected val animationState: AnimationState

    /**
     * Extra scale for skeletons drawn larger than a tile; 0.9 shrinks one by a tenth around the
     * tile's centre.
     */
    var adjustedScale = 1f

    /**
     * Horizontal jitter added to the draw position while shaking, and the angle in degrees that
     * drives it.
     */
    protected var offsetX = 0f
    protected var shakeAngle = 0f

    /**
     * True while a status is about to run out. Tiles override it to also warn of their own coming
     * turn (a breath, a reanimation, a growth).
     */
    open val shaking: Boolean
        get() = status.shaking

    /**
     * Only skeletons that have an "attack" animation play it when attacking.
     */
    private val hasAttackAnimation: Boolean

    init {
        val atlas = RogueSlide.assets.get("img/spine/$name.atlas", TextureAtlas::class.java)
        val json = SkeletonJson(atlas)
        val skeletonData = json.readSkeletonData(Gdx.files.internal("img/spine/$name.json"))
        animationStateData = AnimationStateData(skeletonData)
        skeleton = Skeleton(skeletonData)
        animationState = AnimationState(animationStateData)
        // Every animation runs on track 0, so an attack set there replaces the idle loop rather
        // than playing over it.
        animationState.setAnimation(0, "idle", true)
        // Looked up once. A skeleton without an attack animation keeps idling through its attacks.
        hasAttackAnimation = skeletonData.findAnimation("attack") != null

        add(UpdateComponent(this))
    }

    override fun attack(otherTile: BaseTile, direction: Direction, visualEffectName: String?,
                        sfxFileName: String?, dmg: Int?, crit: Boolean) {
        if (hasAttackAnimation) {
            // Played once, then back to the idle loop; the mixes set by the subclass smooth both
            // changes.
            animationState.setAnimation(0, "attack", false)
            // A delay of 0 starts the queued idle when the attack ends.
            animationState.addAnimation(0, "idle", true, 0f)
        }
        super.attack(otherTile, direction, visualEffectName, sfxFileName, dmg, crit)
    }

    override fun update(delta: Float) {
        // Freezing stops time for the skeleton, but the current pose is still applied.
        if (!status.frozen) {
            animationState.update(delta)
        }
        animationState.apply(skeleton)

        if (shaking) {
            // The shake moves 3000 degrees per second through a sine, with an amplitude of 5
            // pixels.
            shakeAngle += delta * 3000
            // shakeAngle keeps growing while the tile shakes, and the modulo keeps sinDeg's
            // argument within 0 to 360. A full swing takes 360 / 3000 = 0.12 s. After 0.1 s the
            // angle is 300, and offsetX is 5 * sin 300°, about -4.33.
            offsetX = MathUtils.sinDeg(shakeAngle % 360f) * 5
        } else {
            // Reset, so the next shake starts from the centre.
            shakeAngle = 0f
            offsetX = 0f
        }
    }

    override fun draw(x: Float, y: Float, scale: Float) {
        val drawScale = scale * adjustedScale
        // A tile facing left is flipped with a negative x scale.
        skeleton.rootBone.setScale(drawScale * facing.x, drawScale)
        // Spine draws from the skeleton's top-left root (top-right once flipped), so the root is
        // put on the corner of the scaled tile, which keeps the skeleton centred on the tile as
        // the drop-in scale and adjustedScale grow and shrink it.
        val halfWidth = constants.tileWidth / 2f
        val halfHeight = constants.tileHeight / 2f
        // At drawScale 1 facing right, the root is at (x, y + tileHeight), the tile's top-left
        // corner. At drawScale 0.9 it is at x + 0.05 * tileWidth and y + 0.95 * tileHeight, or at
        // x + 0.95 * tileWidth when facing left.
        skeleton.setPosition(x + halfWidth - facing.x * halfWidth * drawScale + offsetX,
                y + halfHeight + halfHeight * drawScale)
        // Called after the root's scale and position are set, so the bones use them this frame.
        skeleton.updateWorldTransform()
        RogueSlide.skeletonRenderer.draw(RogueSlide.batch, skeleton)
    }
}
