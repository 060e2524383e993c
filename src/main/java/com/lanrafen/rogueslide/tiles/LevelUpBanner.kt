/*
 * Centered notification that announces a level-up and lists the stat gains. show rebuilds the
 * stats row and packs the table to learn its size. It then runs an action sequence that centers
 * the banner, fades it in, holds it, fades it out and hides it again. The banner starts hidden.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.utils.Align
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants

class LevelUpBanner : Table() {
  private val rsSkin = RogueSlide.assets.get("skins/Rogueslide.json", Skin::class.java)
  private val uiAtlas = RogueSlide.assets.get("img/packed/ui.atlas", TextureAtlas::class.java)

  private val levelUpLabel = Label("Level up!", rsSkin, "white-64")
  private val stats = Table()

  init {
    background = rsSkin.getDrawable("notification-10")
    isVisible = false

    levelUpLabel.setAlignment(Align.center)
    levelUpLabel.pack()

    add(levelUpLabel).center().pad(16f).row()
    add(stats).expandX().fillX()
  }

  fun show(hp: Int = 0, dmg: Int = 0, crit: Int = 0) {
    // The row is rebuilt on every call so earlier gains do not pile up. A value of zero or less
    // gets no entry, so show() with all defaults displays only the title.
    stats.clearChildren()
    stats.defaults().pad(32f)

    if (hp > 0) {
      stats.add(statsLabel("hp-tooltip", "+$hp", constants.hpIconPink))
    }

    if (dmg > 0) {
      stats.add(statsLabel("dmg-tooltip", "+$dmg", constants.dmgIconRed))
    }

    if (crit > 0) {
      stats.add(statsLabel("crit-tooltip", "+$crit%", constants.critIconGold))
    }

    pack()

    // This cancels a banner still on screen so its pending fade-out and hide cannot cut the new
    // one short.
    if (isVisible) {
      clearActions()
    }

    // Centering uses the size from pack() above, so a 400-wide banner gets its left edge 200 left
    // of the view center. The full run lasts 3 s: 0.5 s in, a 2 s hold, then 0.5 s out.
    addAction(
      Actions.sequence(
        Actions.hide(),
        Actions.fadeOut(0f),
        Actions.moveTo(constants.viewCenterX - width / 2f, constants.viewCenterY - height / 2f),
        Actions.show(),
        Actions.fadeIn(0.5f),
        Actions.delay(2f),
        Actions.fadeOut(0.5f),
        Actions.hide()
      )
    )
  }

  private fun statsLabel(iconName: String, text: String, color: Color): Table {
    val wrap = Table()

    // The trailing space separates the number from its 64x64 icon.
    val label = Label("$text ", rsSkin, "semibold-64", color)
    label.pack()
    val icon = Image(uiAtlas.findRegion(iconName))

    wrap.add(label)
    wrap.add(icon).height(64f).width(64f)
    wrap.pack()

    return wrap
  }
}
