/*
 * Shows one achievement notice at a time: a trumpet image and a text banner, both built hidden
 * from the shared skin and added to the given group. alert sets the banner text and starts two
 * scene2d action sequences that unhide, animate and rehide each actor. The actors' visibility
 * doubles as the busy flag that keeps alerts from overlapping.
 */
package com.lanrafen.rogueslide.screens

import com.badlogic.gdx.scenes.scene2d.Group
import com.badlogic.gdx.scenes.scene2d.actions.Actions
import com.badlogic.gdx.scenes.scene2d.ui.Image
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin
import com.badlogic.gdx.utils.Align
import com.lanrafen.rogueslide.Layer
import com.lanrafen.rogueslide.RogueSlide

class AchievementAlert(private val screen: BaseScreen, group: Group) {

  private val banner: Label
  private val trumpet: Image

  init {
    val skin = RogueSlide.assets["skins/Rogueslide.json", Skin::class.java]
    trumpet = Image(skin.getDrawable("achievement-trumpet"))
    trumpet.pack()
    group.addActor(trumpet)
    trumpet.isVisible = false

    banner = Label("", skin, "achievement-banner")
    banner.setAlignment(Align.left)
    group.addActor(banner)
    banner.isVisible = false
  }

  fun alert(text: String) {
    // A second alert while either actor is still showing is dropped, not queued; visibility clears
    // only when each sequence reaches its final hide action.
    if (banner.isVisible || trumpet.isVisible) return

    banner.setText(text)
    // Packing sizes the label to the new text, so banner.width in showBanner matches the actual
    // text when it parks the banner just off the left edge.
    banner.pack()

    showBanner()
    showTrumpet()
  }

  private fun showBanner() {
    val tm = 0.15f
    // Places the banner so its top sits at half the trumpet's height above the group origin; e.g.
    // a 64 px trumpet and a 20 px banner give y = 12.
    val y = trumpet.height / 2f - banner.height
    // Total run is 0.15 + 2 + 0.15 = 2.3 seconds, as long as the trumpet's 0.15 + 4 x 0.5 + 0.15,
    // so the two hide together.
    banner.addAction(
      Actions.sequence(
        Actions.moveTo(-banner.width, y),
        Actions.show(),
        Actions.moveTo(0f, y, tm),
        Actions.delay(2f),
        Actions.moveTo(-banner.width, y, tm),
        Actions.hide()
      )
    )
  }

  private fun showTrumpet() {
    val tm = 0.15f
    trumpet.addAction(
      Actions.sequence(
        Actions.scaleTo(0.1f, 0.1f),
        Actions.moveTo(-trumpet.width, -trumpet.height),
        Actions.show(),
        Actions.parallel(
          Actions.moveTo(100f, -50f, tm),
          Actions.scaleTo(1f, 1f, tm)
        ),
        Actions.repeat(
          4,
          Actions.sequence(
            Actions.scaleTo(1.1f, 1.1f, 0.25f),
            Actions.run {
              // Runs once at the peak of each of the four pulses and reads the trumpet's current
              // position, so the noise appears 20 right of and 80 above its top-right corner.
              screen.effects.fadeEffect("trumpet-noise",
                20f + trumpet.x + trumpet.width,
                80f + trumpet.y + trumpet.height,
                Layer.UI_EFFECTS,
                true,
                1f, 1.2f, 0.5f,
                0f, 2f)
            },
            Actions.scaleTo(1f, 1f, 0.25f)
          )
        ),
        Actions.parallel(
          Actions.moveTo(-trumpet.width, -trumpet.height, tm),
          Actions.scaleTo(0.1f, 0.1f, tm)
        ),
        Actions.hide()
      )
    )
  }
}
