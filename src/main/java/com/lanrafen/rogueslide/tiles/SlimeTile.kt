/*
 * Implements a slime enemy with a small and a big form. The big flag selects the Spine skeleton,
 * asset name, description, move range and attack. absorb slides another slime into this one and
 * adds its hp, turning this slime big once hp passes smallHpMax; damage that brings hp to
 * smallHpMax or below makes it small again. Each slime owns a SlimeBubble engine entity that plays
 * a scaling bubble during merges and is tagged with DestroyComponent on dispose.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.ashley.core.Entity
import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.graphics.g2d.TextureRegion
import com.badlogic.gdx.math.Interpolation
import com.badlogic.gdx.math.MathUtils
import com.lanrafen.rogueslide.DestroyComponent
import com.lanrafen.rogueslide.Direction
import com.lanrafen.rogueslide.DrawComponent
import com.lanrafen.rogueslide.Drawable
import com.lanrafen.rogueslide.InactiveComponent
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.PositionComponent
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.ScaleTweenComponent
import com.lanrafen.rogueslide.Updatable
import com.lanrafen.rogueslide.UpdateComponent
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.BaseScreen
import com.lanrafen.rogueslide.screens.PlayScreen
import com.esotericsoftware.spine.AnimationState
import com.esotericsoftware.spine.AnimationStateData
import com.esotericsoftware.spine.Skeleton
import com.esotericsoftware.spine.SkeletonJson
import kotlin.math.abs

open class SlimeTile(
        screen: BaseScreen, name: String,
        protected val smallName: String, protected val bubbleName: String,
        description: String, hp: Int, protected val smallHpMax: Int,
        baseAttack: Int, protected val bigAttack: Int) :
        EnemyTile(screen, name,  description, hp, 7, baseAttack, attackEffectName = "attack-blunt") {

    /**
     * Defaults: hp 3, small form up to 5 hp, attack 1 when small and 3 when big. Two default
     * slimes merging give hp 6, which is over 5, so the result is big.
     */
    constructor(screen: BaseScreen) : this(screen, "slime", "small-slime", "slime-bubble", "Slime", 3, 5, 1, 3)

    override val descriptiveName = "an evil slime"
    override val killVerb = "sludged"

    private val bubble: SlimeBubble = SlimeBubble(this, bubbleName)
    private val smallSkeleton: Skeleton
    private val smallAnimationState: AnimationState
    protected var big = false

    override fun dispose() {
        super.dispose()
        bubble.add(DestroyComponent())
    }

    override fun getAssetName() = if (big) name else smallName
    override val description get() = if (big) "Big Slime" else "Slime"
    /**
     * A small slime can slide up to the larger board dimension; a big one moves only one cell.
     */
    override val baseMove get() = if (big) 1 else constants.boardCols.coerceAtLeast(constants.boardRows)
    override val damage get() = if (big) bigAttack else baseAttack

    fun absorb(otherSlime: SlimeTile, slideDuration: Float) {
        // The merge is skipped entirely if either slime is webbed, frozen or shocked.
        if (status.webbed || status.frozen || status.shocked ||
            otherSlime.status.webbed || otherSlime.status.frozen || otherSlime.status.shocked) {
            return
        }

        bubble.show(slideDuration)
        otherSlime.bubble.show(slideDuration)
        RogueSlide.assets.queueSound(bubbleSfxFilename())

        (screen as PlayScreen).board.tiles[otherSlime.ty][otherSlime.tx] = null
        otherSlime.slideTo(tx, ty, slideDuration) {
            hp += otherSlime.hp
            if (hp > smallHpMax) {
                big = true
            }
            healTextEffect(otherSlime.hp)
            otherSlime.dispose()
        }
    }

    override fun onDamage(amount: Int, attackingTile: BaseTile?, direction: Direction?, showDamage: Boolean, modifier: Int) {
        super.onDamage(amount, attackingTile, direction, showDamage, modifier)
        // From hp 6, 1 damage leaves 5, which is not above smallHpMax, so the slime shrinks with a
        // pop.
        if (big && hp <= smallHpMax) {
            big = false
            screen.effects.animatedEffect("$bubbleName-pop", .05f, centerX, centerY)
            RogueSlide.assets.queueSound(bubbleSfxFilename())
        }
    }

    override fun onDieEffect() {
        super.onDieEffect()
        screen.effects.animatedEffect("$bubbleName-pop", .05f, centerX, centerY)
        RogueSlide.assets.playSound(bubbleSfxFilename(), .5f)
    }

    init {
        // The small form has its own skeleton and animation state, loaded from the smallName atlas
        // and json and looping idle; the big form uses the inherited ones.
        val atlas = RogueSlide.assets.get("img/spine/$smallName.atlas", TextureAtlas::class.java)
        val json = SkeletonJson(atlas)
        val skeletonData = json.readSkeletonData(Gdx.files.internal("img/spine/$smallName.json"))
        val smallAnimationStateData = AnimationStateData(skeletonData)
        smallSkeleton = Skeleton(skeletonData)
        smallAnimationState = AnimationState(smallAnimationStateData)
        smallAnimationState.setAnimation(0, "idle", true)
        shockable = true
        superShockable = true
        abilities.add(AbilityIcon("absorb-tooltip", "Absorb", constants.absorbIconGreen, "Combines with other slimes"))
    }

    override fun update(delta: Float) {
        // Only the active form is animated; a frozen slime keeps its pose because time stops
        // advancing while the pose is still applied.
        if (big) {
            if (!status.frozen) {
                animationState.update(delta)
            }
            animationState.apply(skeleton)
        } else {
            if (!status.frozen) {
                smallAnimationState.update(delta)
            }
            smallAnimationState.apply(smallSkeleton)
        }
        if (shaking) {
            // Shaking sweeps 3000 degrees per second, so at 1/60 s per frame the angle moves 50
            // degrees and offsetX swings within plus or minus 5.
            shakeAngle += delta * 3000
            offsetX = MathUtils.sinDeg(shakeAngle % 360f) * 5
        } else {
            shakeAngle = 0f
            offsetX = 0f
        }
    }

    override fun draw(x: Float, y: Float, scale: Float) {
        // Zero at scale 1; at scale 1.2 it is 20, which moves the skeleton 20 left and 20 up.
        val scaleCorrection = -100 + 100 * abs(scale)
        if (big) {
            skeleton.rootBone.setScale(scale * facing.x, scale)
            // Scaling x by facing.x flips the big skeleton when that value is negative, and facing
            // left shifts the origin by one tile width.
            val drawX = if (facing == Direction.LEFT) x + constants.tileWidth else x
            skeleton.setPosition(drawX + offsetX - scaleCorrection, y + constants.tileHeight + scaleCorrection)
            skeleton.updateWorldTransform()
            RogueSlide.skeletonRenderer.draw(RogueSlide.batch, skeleton)
        } else {
            smallSkeleton.setPosition(x + offsetX - scaleCorrection, y + constants.tileHeight + scaleCorrection)
            smallSkeleton.rootBone.setScale(scale)
            smallSkeleton.updateWorldTransform()
            RogueSlide.skeletonRenderer.draw(RogueSlide.batch, smallSkeleton)
        }
    }

    /**
     * Starts inactive with an InactiveComponent and is added to the screen's engine as soon as it
     * is built.
     */
    private class SlimeBubble(private val slime: SlimeTile, private val name: String) : Entity(), Updatable, Drawable {
        private val inactive = InactiveComponent()
        private val scaleTween = ScaleTweenComponent()
        private val position = PositionComponent()
        private val img: TextureRegion

        init {
            val atlas = RogueSlide.assets.get("img/packed/tiles.atlas", TextureAtlas::class.java)
            img = atlas.findRegion(name)

            add(position)
            add(UpdateComponent(this))
            add(DrawComponent(this, Layer.TILE_EFFECTS, false))
            add(inactive)

            slime.screen.engine.addEntity(this)
        }

        fun show(duration: Float) {
            // Removing both components first lets a new show restart a tween already in progress;
            // when the tween ends, the bubble goes inactive again and plays its pop at the slime's
            // centre.
            remove(InactiveComponent::class.java)
            remove(ScaleTweenComponent::class.java)
            scaleTween.reset(.01f, 1f, duration, Interpolation.elasticOut) {
                add(inactive)
                slime.screen.effects.animatedEffect("$name-pop", .05f, slime.centerX, slime.centerY)
            }
            add(scaleTween)
        }

        override fun update(delta: Float) {
            // Keeps the bubble image centred on the slime's current draw position on every update.
            position.x = slime.drawPosition.x + constants.tileWidth / 2f - img.regionWidth / 2f
            position.y = slime.drawPosition.y + constants.tileHeight / 2f - img.regionHeight / 2f
        }

        override fun draw(x: Float, y: Float, scale: Float) {
            // Scales about the image centre, with no rotation.
            RogueSlide.batch.draw(img, x, y, img.regionWidth / 2f, img.regionHeight / 2f, img.regionWidth.toFloat(), img.regionHeight.toFloat(), scale, scale, 0f)
        }
    }
}
