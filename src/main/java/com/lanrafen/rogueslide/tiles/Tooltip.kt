/*
 * Builds and places a floating info panel for a board tile, showing its name, a row of stat icons
 * and optional rows of immunities, abilities and weaknesses. The panel adds itself to the screen's
 * ui background on construction and starts hidden. show() closes any open hover tooltips, rebuilds
 * the contents through getInfo, then puts the panel above the tile, or below it when it would pass
 * the top of the view, and fades it in. Every icon-and-text cell comes from getDescriptiveLabel
 * and carries its own hover TextTooltip, and hide() fades the whole panel out.
 */
package com.lanrafen.rogueslide.tiles

import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.g2d.TextureAtlas
import com.badlogic.gdx.math.Rectangle
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn
import com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut
import com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo
import com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.scenes.scene2d.ui.Table
import com.badlogic.gdx.scenes.scene2d.ui.TextTooltip
import com.badlogic.gdx.scenes.scene2d.ui.TooltipManager
import com.badlogic.gdx.utils.Align
import com.lanrafen.rogueslide.RogueSlide
import com.lanrafen.rogueslide.constants
import com.lanrafen.rogueslide.screens.PlayScreen
import com.lanrafen.rogueslide.tiles.player.PlayerTile

class Tooltip(screen: PlayScreen): Table() {
  private val rsSkin: Skin = RogueSlide.assets.get("skins/Rogueslide.json", Skin::class.java)
  private val uiAtlas: TextureAtlas = RogueSlide.assets.get("img/packed/ui.atlas", TextureAtlas::class.java)
  private val nameLabel: Label = Label("", rsSkin, "semibold-64", constants.brown)
  private val detailsTable: Table = Table()
  private val linePad = 24f

  init {
    nameLabel.setAlignment(Align.center)
    add(nameLabel).padTop(0f).top().row()
    add(detailsTable).expandX().fillX()
    // TooltipManager is a shared instance, so setting initialTime to zero makes every TextTooltip,
    // not just the ones in this panel, appear with no hover delay.
    TooltipManager.getInstance().initialTime = 0f
    background = rsSkin.getDrawable("tooltip-10")
    isVisible = false
    screen.ui.bg.addActor(this)
  }

  /**
   * The rectangle uses the panel's current position and size in its parent's coordinates, so
   * callers must pass x and y in that same space.
   */
  fun checkClicked(x: Float, y: Float): Boolean {
    val r = Rectangle(this.x, this.y, this.width, this.height)
    return r.contains(x, y)
  }

  fun show(tile: BaseTile, offsetY: Float = 0f) {
    TooltipManager.getInstance().hideAll()
    // Clearing actions while visible stops a half-finished fade or move so it can't mix with the
    // new sequence added below.
    if (isVisible) {
      clearActions()
      isVisible = false
    }
    // getInfo ends with pack(), which sets the width and height used just below; reading them
    // before this call would place the panel by the previous tile's size.
    getInfo(tile)
    // The panel is centred over the tile horizontally with no clamping, so near a side edge part
    // of it can fall outside the view.
    val drawX = tile.centerX - width / 2
    val drawY: Float
    // For example, with tile.y 1500, tileHeight 200, height 300 and viewHeight 1920, 1500 + 200 +
    // 300 = 2000 exceeds 1920, so the panel flips below to y 1200 with the downward background.
    if (tile.y + constants.tileHeight + height > constants.viewHeight) {
      background = rsSkin.getDrawable("tooltip-down-10")
      drawY = tile.y - height
    } else {
      background = rsSkin.getDrawable("tooltip-10")
      drawY = tile.y + constants.tileHeight
    }
    // The sequence hides the panel and sets alpha to zero before moving, so it never flashes at
    // its old spot, then shows it and fades in over 0.25 seconds.
    addAction(
        sequence(
            Actions.hide(),
            fadeOut(0f),
            moveTo(drawX, drawY + offsetY),
            Actions.show(),
            fadeIn(0.25f)
        )
    )
  }

  fun hide() {
    // Returning when already hidden avoids restarting a fade, and clearActions cancels a pending
    // show so the fade-out wins.
    if (!isVisible) return
    clearActions()
    addAction(sequence(fadeOut(0.25f), Actions.hide()))
  }

  private fun getInfo(tile: BaseTile) {
    nameLabel.setText(tile.description)
    nameLabel.pack()
    // Each call makes new actors, so the previous tile's rows must be cleared first or they would
    // pile up below the new ones.
    detailsTable.clearChildren()
    val statsGroup = Table()
    statsGroup.defaults().pad(linePad)
    statsGroup.add(getHpLabel(tile))
    statsGroup.add(getMoveLabel(tile))
    statsGroup.add(getDmgLabel(tile))
    if (tile is PlayerTile) {
      statsGroup.add(getCritLabel(tile))
    }
    detailsTable.add(statsGroup).expandX().fillX().top()
    detailsTable.row()
    val traitsTable = Table()

    // immunities
    if (tile !is TrapTile && (!tile.freezable || !tile.shockable || !tile.flammable)) {
      val immuneGroup = HorizontalGroup()
      val immuneLabel =
          Label("Immune: ", rsSkin, "semibold-32", constants.brown)
      immuneGroup.addActor(immuneLabel)
      val immuneLabels: ArrayList<Table> = ArrayList()
      if (!tile.flammable)
        immuneLabels.add(getDescriptiveLabel(
            "fire-tooltip", "Fire", constants.fireIconRed, "Takes 0 damage from fire"))
      if (!tile.shockable)
        immuneLabels.add(getDescriptiveLabel(
            "lightning-tooltip", "Lightning", constants.lightningIconGold, "Can't be shocked"))
      if (!tile.freezable)
        immuneLabels.add(getDescriptiveLabel(
            "ice-tooltip", "Ice", constants.iceIconBlue, "Can't be frozen"))
      // A comma label goes between items but not after the last, so one immunity shows as just its
      // icon and name.
      immuneLabels.forEachIndexed { index, t ->
        immuneGroup.addActor(t)
        if (index < immuneLabels.size - 1) {
          immuneGroup.addActor(Label(", ", rsSkin, "semibold-32", constants.brown))
        }
      }
      traitsTable.add(immuneGroup).left().pad(linePad).padTop(0f).expandX()
      traitsTable.row()
    }
    if (tile.abilities.isNotEmpty()) {
      val abilitiesGroup = HorizontalGroup()
      val abilitiesLabel =
          Label("Abilities: ", rsSkin, "semibold-32", constants.brown)
      abilitiesGroup.addActor(abilitiesLabel)
      tile.abilities.forEachIndexed { index, a ->
        val t: Table = getDescriptiveLabel(a.iconName, a.text, a.color, a.hoverText)
        abilitiesGroup.addActor(t)
        if (index < tile.abilities.size - 1) {
          abilitiesGroup.addActor(Label(", ", rsSkin, "semibold-32", constants.brown))
        }
      }
      traitsTable.add(abilitiesGroup).left().pad(linePad).padTop(0f).expandX()
      traitsTable.row()
    }
    // weaknesses
    if (tile.superFlammable || tile.superFreezable || tile.superShockable || tile.weaknesses.isNotEmpty()) {
      val weakGroup = HorizontalGroup()
      val weaknessLabel =
          Label("Weaknesses: ", rsSkin, "semibold-32", constants.brown)
      weakGroup.addActor(weaknessLabel)
      val weakLabels: ArrayList<Table> = ArrayList()
      if (tile.superFlammable)
        weakLabels.add(getDescriptiveLabel(
            "fire-tooltip", "Fire", constants.fireIconRed, "Dies to fire and spreads the flame"))
      if (tile.superShockable)
        weakLabels.add(getDescriptiveLabel(
            "lightning-tooltip", "Lightning", constants.lightningIconGold,
            "Attracts lightning and dies to it"))
      if (tile.superFreezable)
        weakLabels.add(getDescriptiveLabel(
            "ice-tooltip", "Ice", constants.iceIconBlue, "Dies to ice"))
      tile.weaknesses.forEach { w ->
        weakLabels.add(getDescriptiveLabel(w.iconName, w.text, w.color, w.hoverText))
      }
      weakLabels.forEachIndexed { index, t ->
        weakGroup.addActor(t)
        if (index < weakLabels.size - 1) {
          weakGroup.addActor(Label(", ", rsSkin, "semibold-32", constants.brown))
        }
      }
      traitsTable.add(weakGroup).left().pad(linePad).padTop(0f).expandX()
      traitsTable.row()
    }

    detailsTable.add(traitsTable).expandX().center()
    // Sizing the panel to its new contents here is what lets show() compute drawX and drawY from
    // width and height.
    pack()
  }

  private fun getDescriptiveLabel(iconName: String, text: String, color: Color, tooltipText: String): Table {
    val wrap = Table()
    val icon = Image(uiAtlas.findRegion(iconName))
    val label = Label(" $text", rsSkin, "semibold-32", color)
    label.pack()
    wrap.add(icon)
    wrap.add(label)
    wrap.pack()
    val tooltip = TextTooltip(tooltipText, rsSkin)
    // setAlways(true) lets this hover text show even when the TooltipManager has tooltips
    // disabled.
    tooltip.setAlways(true)
    wrap.addListener(tooltip)

    return wrap
  }

  private fun getHpLabel(tile: BaseTile): Table {
    val text: String
    val tooltipText: String
    val iconName: String
    val color: Color
    // Only player and enemy tiles show hit points; other tiles show durability, and traps show "-"
    // instead of their hp.
    if (tile is PlayerTile || tile is EnemyTile) {
      iconName = "hp-tooltip"
      color = constants.hpIconPink
      text = tile.hp.toString()
      tooltipText = "${tile.hp} HP"
    } else {
      iconName = "durability-tooltip"
      color = constants.durabilityIconGray
      if (tile is TrapTile) {
        text = "-"
        tooltipText = "No durability"
      } else {
        text = tile.hp.toString()
        tooltipText = "${tile.hp} durability"
      }
    }
    return getDescriptiveLabel(iconName, text, color, tooltipText)
  }

  private fun getMoveLabel(tile: BaseTile): Table {
    val text: String
    val tooltipText: String
    if (tile is PlayerTile || tile is EnemyTile) {
      // A baseMove of zero or less shows "-" with "Doesn't move"; a value of 1 uses the singular
      // wording.
      if (tile.baseMove > 0) {
        text = tile.baseMove.toString()
        tooltipText = when {
          tile.baseMove > 1 -> "Moves up to ${tile.baseMove} spaces per turn"
          tile.baseMove == 1 -> "Moves 1 space per turn"
          else -> ""
        }
      } else {
        text = "-"
        tooltipText = "Doesn't move"
      }
    } else {
      text = "-"
      tooltipText = "Doesn't move"
    }
    return getDescriptiveLabel("move-tooltip", text, constants.moveIconBrown, tooltipText)
  }

  private fun getDmgLabel(tile: BaseTile): Table {
    val text: String
    val tooltipText: String
    if (tile is PlayerTile || tile is EnemyTile) {
      // Only a positive damage value is shown; zero or less reads as "Doesn't attack", the same as
      // for tiles that are neither player nor enemy.
      if (tile.damage > 0) {
        text = tile.damage.toString()
        tooltipText = "Deals ${tile.damage} damage"
      } else {
        text = "-"
        tooltipText = "Doesn't attack"
      }
    } else {
      text = "-"
      tooltipText = "Doesn't attack"
    }
    return getDescriptiveLabel("dmg-tooltip", text, constants.dmgIconRed, tooltipText)
  }

  private fun getCritLabel(tile: PlayerTile): Table {
    // critChance is printed as a percent, so a value of 15 gives "15%" and "15% critical hit
    // chance".
    val text: String = "${tile.critChance}%"
    val tooltipText: String = "${tile.critChance}% critical hit chance"
    return getDescriptiveLabel("crit-tooltip", text, constants.critIconGold, tooltipText)
  }
}
