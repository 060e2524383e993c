/*
 * Extends libGDX's AssetManager as the game's single asset store. Construction loads the shared
 * skin, atlases, texture and every sound effect before it returns; loadTitle, loadWin and loadArea
 * later swap the screen-specific atlases. Each swap drops whichever listed atlases are loaded,
 * queues the new screen's set plus loadTiles, and waits in finishLoading, so callers can use get
 * as soon as it returns. Sounds are played at once with playSound, or gathered with queueSound and
 * flushed by playQueuedSounds, which the board calls once a slide ends.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.assets.AssetManager
import com.badlogic.gdx.assets.loaders.SkinLoader
import com.badlogic.gdx.audio.Sound
import com.badlogic.gdx.graphics.Texture
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.MathUtils
import com.badlogic.gdx.scenes.scene2d.ui.Skin

/** Load & dispose all assets. */
class Assets : AssetManager() {
	init {
		// SkinParameter names the atlas that the skin's regions come from.
		load("skins/Rogueslide.json", Skin::class.java, SkinLoader.SkinParameter("skins/Rogueslide.atlas"))
		load("img/packed/effects.atlas", TextureAtlas::class.java)
		// fire.atlas is the only Spine atlas loaded here, and unloadAll doesn't list it, so a
		// decoration built from it can be made on any screen; other Spine atlases arrive with an
		// area or with loadTiles.
		load("img/spine/fire.atlas", TextureAtlas::class.java)

		load("img/texture.png", Texture::class.java)
		load("img/packed/ui.atlas", TextureAtlas::class.java)

		// loadAudio only queues the sounds; the finishLoading below is what actually reads them.
		loadAudio()

		// This blocks, so the game waits for every asset above before construction ends, instead
		// of loading in the background.
		finishLoading()
	}

	/**
	 * Each path here must match the name callers pass to playSound or queueSound, which add the
	 * audio/ prefix themselves, with the extension included, since a few files are .wav. Numbered
	 * files are separate variants of one sound. A call outside init only queues them until the
	 * next finishLoading.
	 */
	fun loadAudio() {
		load("audio/blizzard.mp3", Sound::class.java)

		load("audio/blunt-1.mp3", Sound::class.java)
		load("audio/blunt-2.mp3", Sound::class.java)
		load("audio/blunt-3.mp3", Sound::class.java)
		load("audio/blunt-4.mp3", Sound::class.java)
		load("audio/blunt-5.mp3", Sound::class.java)

		load("audio/bone-pile-1.mp3", Sound::class.java)
		load("audio/bone-pile-2.mp3", Sound::class.java)

		load("audio/bow-1.mp3", Sound::class.java)
		load("audio/bow-2.mp3", Sound::class.java)
		load("audio/bow-3.mp3", Sound::class.java)
		load("audio/bow-4.mp3", Sound::class.java)
		load("audio/bow-5.mp3", Sound::class.java)
		load("audio/bow-6.mp3", Sound::class.java)

		load("audio/bubble-1.mp3", Sound::class.java)
		load("audio/bubble-2.mp3", Sound::class.java)
		load("audio/bubble-3.mp3", Sound::class.java)

		load("audio/chest-hit.wav", Sound::class.java)
		load("audio/chest-open.wav", Sound::class.java)

		load("audio/crit.mp3", Sound::class.java)

		load("audio/die-wet-1.mp3", Sound::class.java)
		load("audio/die-wet-2.mp3", Sound::class.java)
		load("audio/die-wet-3.mp3", Sound::class.java)
		load("audio/die-wet-4.mp3", Sound::class.java)

		load("audio/evil-laugh.wav", Sound::class.java)

		load("audio/exp-1.mp3", Sound::class.java)
		load("audio/exp-2.mp3", Sound::class.java)
		load("audio/exp-3.mp3", Sound::class.java)
		load("audio/exp-4.mp3", Sound::class.java)
		load("audio/exp-5.mp3", Sound::class.java)

		load("audio/door-hit-1.mp3", Sound::class.java)
		load("audio/door-hit-2.mp3", Sound::class.java)
		load("audio/door-hit-3.mp3", Sound::class.java)
		load("audio/door-hit-4.mp3", Sound::class.java)
		load("audio/door-hit-5.mp3", Sound::class.java)

		load("audio/door-open.mp3", Sound::class.java)

		load("audio/dragon-fire-1.mp3", Sound::class.java)
		load("audio/dragon-fire-2.mp3", Sound::class.java)
		load("audio/dragon-spawn.mp3", Sound::class.java)

		load("audio/fire-burst-1.mp3", Sound::class.java)
		load("audio/fire-burst-2.mp3", Sound::class.java)
		load("audio/fire-burst-3.mp3", Sound::class.java)
		load("audio/fire-burst-4.mp3", Sound::class.java)
		load("audio/fire-burst-5.mp3", Sound::class.java)

		load("audio/footsteps.mp3", Sound::class.java)

		load("audio/freeze-1.mp3", Sound::class.java)
		load("audio/freeze-2.mp3", Sound::class.java)
		load("audio/freeze-3.mp3", Sound::class.java)
		load("audio/freeze-4.mp3", Sound::class.java)

		load("audio/ghost-1.mp3", Sound::class.java)
		load("audio/ghost-2.mp3", Sound::class.java)
		load("audio/ghost-3.mp3", Sound::class.java)
		load("audio/ghost-4.mp3", Sound::class.java)
		load("audio/ghost-5.mp3", Sound::class.java)

		load("audio/gulp-1.mp3", Sound::class.java)

		load("audio/hound-die-1.mp3", Sound::class.java)
		load("audio/hound-die-2.mp3", Sound::class.java)
		load("audio/hound-die-3.mp3", Sound::class.java)
		load("audio/hound-die-4.mp3", Sound::class.java)
		load("audio/hound-die-5.mp3", Sound::class.java)
		load("audio/hound-wake-1.mp3", Sound::class.java)

		load("audio/invincible-apply.mp3", Sound::class.java)
		load("audio/invincible-break-1.mp3", Sound::class.java)
		load("audio/invincible-break-2.mp3", Sound::class.java)

		load("audio/knock-knock.mp3", Sound::class.java)

		load("audio/lava-1.mp3", Sound::class.java)
		load("audio/lava-2.mp3", Sound::class.java)
		load("audio/lava-3.mp3", Sound::class.java)
		load("audio/lava-harden-1.mp3", Sound::class.java)
		load("audio/lava-harden-2.mp3", Sound::class.java)
		load("audio/lava-harden-3.mp3", Sound::class.java)

		load("audio/lightning-1.mp3", Sound::class.java)
		load("audio/lightning-2.mp3", Sound::class.java)
		load("audio/lightning-3.mp3", Sound::class.java)
		load("audio/lightning-4.mp3", Sound::class.java)

		load("audio/paper.mp3", Sound::class.java)
		load("audio/paper-use-1.mp3", Sound::class.java)
		load("audio/paper-use-2.mp3", Sound::class.java)

		load("audio/player-death.mp3", Sound::class.java)

		load("audio/potion-1.mp3", Sound::class.java)
		load("audio/potion-2.mp3", Sound::class.java)
		load("audio/potion-3.mp3", Sound::class.java)
		load("audio/potion-4.mp3", Sound::class.java)
		load("audio/potion-break-1.mp3", Sound::class.java)
		load("audio/potion-break-2.mp3", Sound::class.java)
		load("audio/potion-hit-1.mp3", Sound::class.java)

		load("audio/scratch-1.mp3", Sound::class.java)
		load("audio/scratch-2.mp3", Sound::class.java)
		load("audio/scratch-3.mp3", Sound::class.java)
		load("audio/scratch-4.mp3", Sound::class.java)

		load("audio/shatter-1.mp3", Sound::class.java)
		load("audio/shock.mp3", Sound::class.java)
		load("audio/skeleton-alive.mp3", Sound::class.java)
		load("audio/skeleton-hit-1.mp3", Sound::class.java)
		load("audio/skeleton-hit-2.mp3", Sound::class.java)
		load("audio/skeleton-hit-3.mp3", Sound::class.java)
		load("audio/skeleton-hit-4.mp3", Sound::class.java)
		load("audio/skeleton-hit-5.mp3", Sound::class.java)
		load("audio/skeleton-hit-6.mp3", Sound::class.java)

		load("audio/slash-1.mp3", Sound::class.java)
		load("audio/slash-2.mp3", Sound::class.java)
		load("audio/slash-3.mp3", Sound::class.java)
		load("audio/slash-4.mp3", Sound::class.java)

		load("audio/slide.mp3", Sound::class.java)

		load("audio/stone-break-1.mp3", Sound::class.java)
		load("audio/stone-break-2.mp3", Sound::class.java)
		load("audio/stone-break-3.mp3", Sound::class.java)
		load("audio/stone-break-4.mp3", Sound::class.java)
		load("audio/stone-break-5.mp3", Sound::class.java)
		load("audio/stone-break-6.mp3", Sound::class.java)
		load("audio/stone-break-7.mp3", Sound::class.java)

		load("audio/stone-carve.wav", Sound::class.java)
		load("audio/stone-hit-1.mp3", Sound::class.java)
		load("audio/stone-hit-2.mp3", Sound::class.java)
		load("audio/stone-hit-3.mp3", Sound::class.java)

		load("audio/stomp.mp3", Sound::class.java)
		load("audio/string-chord.mp3", Sound::class.java)
		load("audio/tinkle.mp3", Sound::class.java)
		load("audio/tombstone.mp3", Sound::class.java)

		load("audio/ui-tick-1.mp3", Sound::class.java)
		load("audio/ui-tick-2.mp3", Sound::class.java)
		load("audio/ui-tick-3.mp3", Sound::class.java)
		load("audio/ui-tick-4.mp3", Sound::class.java)

		load("audio/vine-hit-1.mp3", Sound::class.java)
		load("audio/vine-hit-2.mp3", Sound::class.java)

		load("audio/web-1.mp3", Sound::class.java)
		load("audio/web-2.mp3", Sound::class.java)
		load("audio/web-3.mp3", Sound::class.java)
	}

	/**
	 * Being a set, the same file queued twice at the same volume in one turn plays once, while the
	 * same file at a different volume counts as a separate entry.
	 */
	private val queuedSounds: MutableSet<Pair<String, Float>> = mutableSetOf()
	fun queueSound(filename: String, volume: Float = 1F) { queuedSounds.add(Pair(filename, volume)) }
	fun playQueuedSounds() {
		// Each queued sound gets half its volume and its own random pitch between 0.8 and 1.2
		// before playSound scales it again; a queued volume of 1 with sfxVolume 1 plays at 0.5 × 1
		// × 0.3 = 0.15.
		queuedSounds.forEach { playSound(it.first, 0.5F * it.second, MathUtils.random(0.8F, 1.2F)) }
		// The set is cleared after the loop, not inside it, because removing entries while forEach
		// iterates a mutable set throws.
		queuedSounds.clear()
	}

	/**
	 * The final volume is volume × sfxVolume × 0.3, with pan 0 for centre. get throws when the
	 * sound isn't loaded, so the name must match one of the loadAudio paths.
	 */
	fun playSound(filename: String, volume: Float = 1F, pitch: Float = 1F) {
		get("audio/$filename", Sound::class.java).play(
			volume * RogueSlide.settings.sfxVolume * 0.3F,
			pitch,
			0F,
		)
	}

	/**
	 * The title and win screens follow the same order as loadArea: unload, queue one atlas of
	 * their own plus loadTiles, then block until everything is loaded.
	 */
	fun loadTitle() { unloadAll(); load("img/packed/title.atlas", TextureAtlas::class.java); loadTiles(); finishLoading() }
	fun loadWin() { unloadAll(); load("img/packed/win.atlas", TextureAtlas::class.java); loadTiles(); finishLoading() }

	/**
	 * Unloading comes first, so the previous area's atlases are released before the next set is
	 * queued. Any Spine entity a board builds needs its atlas from this area's list, from init or
	 * from loadTiles, because get fails on an atlas that isn't loaded.
	 */
	fun loadArea(area: Area) {
		unloadAll()
		when (area) {
			Area.FOREST -> loadForest()
			Area.DUNGEON -> loadDungeon()
			Area.VOLCANO -> loadVolcano()
			Area.ENDLESS -> loadEndless()
		}
		loadTiles()
		finishLoading()
	}

	/**
	 * Endless mode takes every Spine atlas from the three area loaders except white-flower, bushes
	 * and ghostKING, plus its own packed atlas.
	 */
	private fun loadEndless() {
		load("img/packed/endless.atlas", TextureAtlas::class.java)
		load("img/spine/goblin.atlas", TextureAtlas::class.java)
		load("img/spine/vines.atlas", TextureAtlas::class.java)
		load("img/spine/spider.atlas", TextureAtlas::class.java)
		load("img/spine/slime.atlas", TextureAtlas::class.java)
		load("img/spine/cyclops.atlas", TextureAtlas::class.java)
		load("img/spine/small-slime.atlas", TextureAtlas::class.java)
		load("img/spine/bone-pile.atlas", TextureAtlas::class.java)
		load("img/spine/skeleton.atlas", TextureAtlas::class.java)
		load("img/spine/skeleton-archer.atlas", TextureAtlas::class.java)
		load("img/spine/skeleton-arrow.atlas", TextureAtlas::class.java)
		load("img/spine/hell-hound.atlas", TextureAtlas::class.java)
		load("img/spine/magmin.atlas", TextureAtlas::class.java)
		load("img/spine/dragon.atlas", TextureAtlas::class.java)
		load("img/spine/lava-slime.atlas", TextureAtlas::class.java)
		load("img/spine/small-lava-slime.atlas", TextureAtlas::class.java)
	}

	/**
	 * The forest is the only area that loads the white-flower and bushes atlases.
	 */
	private fun loadForest() {
		load("img/packed/forest.atlas", TextureAtlas::class.java)
		load("img/spine/goblin.atlas", TextureAtlas::class.java)
		load("img/spine/vines.atlas", TextureAtlas::class.java)
		load("img/spine/spider.atlas", TextureAtlas::class.java)
		load("img/spine/slime.atlas", TextureAtlas::class.java)
		load("img/spine/cyclops.atlas", TextureAtlas::class.java)
		load("img/spine/small-slime.atlas", TextureAtlas::class.java)
		load("img/spine/white-flower.atlas", TextureAtlas::class.java)
		load("img/spine/bushes.atlas", TextureAtlas::class.java)
	}

	/**
	 * Atlases shared with other areas, such as slime, spider and cyclops, are queued again here,
	 * because unloadAll has just released them.
	 */
	private fun loadDungeon() {
		load("img/packed/dungeon.atlas", TextureAtlas::class.java)
		load("img/spine/slime.atlas", TextureAtlas::class.java)
		load("img/spine/small-slime.atlas", TextureAtlas::class.java)
		load("img/spine/bone-pile.atlas", TextureAtlas::class.java)
		load("img/spine/skeleton.atlas", TextureAtlas::class.java)
		load("img/spine/skeleton-archer.atlas", TextureAtlas::class.java)
		load("img/spine/skeleton-arrow.atlas", TextureAtlas::class.java)
		load("img/spine/spider.atlas", TextureAtlas::class.java)
		load("img/spine/cyclops.atlas", TextureAtlas::class.java)
	}

	/**
	 * ghostKING.atlas is loaded only here, so only the volcano can build from it.
	 */
	private fun loadVolcano() {
		load("img/packed/volcano.atlas", TextureAtlas::class.java)
		load("img/spine/goblin.atlas", TextureAtlas::class.java)
		load("img/spine/cyclops.atlas", TextureAtlas::class.java)
		load("img/spine/hell-hound.atlas", TextureAtlas::class.java)
		load("img/spine/magmin.atlas", TextureAtlas::class.java)
		load("img/spine/dragon.atlas", TextureAtlas::class.java)
		load("img/spine/lava-slime.atlas", TextureAtlas::class.java)
		load("img/spine/small-lava-slime.atlas", TextureAtlas::class.java)
		load("img/spine/bone-pile.atlas", TextureAtlas::class.java)
		load("img/spine/skeleton.atlas", TextureAtlas::class.java)
		load("img/spine/ghostKING.atlas", TextureAtlas::class.java)
	}

	/**
	 * Only the scroll and lightning atlases here are listed in unloadAll. The others stay loaded
	 * and are queued again on the next load call; the character select's tiles, made once, keep
	 * drawing from tiles.atlas.
	 */
	private fun loadTiles() {
		load("img/spine/traveler.atlas", TextureAtlas::class.java)
		load("img/spine/athlete.atlas", TextureAtlas::class.java)
		load("img/spine/ranger.atlas", TextureAtlas::class.java)
		load("img/spine/ranger-arrow.atlas", TextureAtlas::class.java)
		load("img/spine/scholar.atlas", TextureAtlas::class.java)
		load("img/spine/zombo.atlas", TextureAtlas::class.java)
		load("img/spine/prisoner.atlas", TextureAtlas::class.java)
		load("img/packed/tiles.atlas", TextureAtlas::class.java)
		load("img/spine/scroll.atlas", TextureAtlas::class.java)
		load("img/spine/lightning.atlas", TextureAtlas::class.java)
		load("img/spine/ghostKnight.atlas", TextureAtlas::class.java)
	}

	/**
	 * Every path goes through safeUnload, because which of these are loaded depends on the screen
	 * that came before.
	 */
	private fun unloadAll() {
		safeUnload("img/packed/title.atlas", TextureAtlas::class.java)
		safeUnload("img/packed/forest.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/goblin.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/vines.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/spider.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/small-slime.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/slime.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/white-flower.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/bushes.atlas", TextureAtlas::class.java)
		safeUnload("img/packed/dungeon.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/bone-pile.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/skeleton.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/skeleton-archer.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/skeleton-arrow.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/spider.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/cyclops.atlas", TextureAtlas::class.java)
		safeUnload("img/packed/volcano.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/hell-hound.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/magmin.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/dragon.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/lava-slime.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/small-lava-slime.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/ghostKING.atlas", TextureAtlas::class.java)
		safeUnload("img/packed/endless.atlas", TextureAtlas::class.java)
		safeUnload("img/packed/win.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/player.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/scroll.atlas", TextureAtlas::class.java)
		safeUnload("img/spine/lightning.atlas", TextureAtlas::class.java)
	}

	/**
	 * klass is used only for the contains check; unload goes by file name alone and throws for an
	 * asset that isn't loaded, which the check avoids.
	 */
	private fun <T> safeUnload(fileName: String, klass: Class<T>) {
		if (contains(fileName, klass)) unload(fileName)
	}
}
