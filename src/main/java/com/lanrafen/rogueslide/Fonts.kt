/*
 * Sets up the shared text styling. The banner skin must already be loaded in RogueSlide.assets
 * when a Fonts is built. Construction renders the large header font from a TrueType file, then
 * registers named icon colours in the global Colors table. bannerStyle later pairs a font and
 * colour with a skin drawable as the background.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.Gdx
import com.badlogic.gdx.graphics.Color
import com.badlogic.gdx.graphics.Colors
import com.badlogic.gdx.graphics.g2d.BitmapFont
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator
import com.badlogic.gdx.scenes.scene2d.ui.Label
import com.badlogic.gdx.scenes.scene2d.ui.Skin

class Fonts {

    private val skin = RogueSlide.assets.get("skins/Rogueslide.json", Skin::class.java)
    val header: BitmapFont

    /**
     * The header is rasterised once here at size 120 with a black border and a downward shadow;
     * the negative spaceX tightens the letter spacing.
     */
    init {
        val title = Gdx.files.internal("skins/Rakkas-Regular.ttf")
        val fontGenerator = FreeTypeFontGenerator(title)
        val fontParameter = FreeTypeFontGenerator.FreeTypeFontParameter()
        fontParameter.mono = false
        fontParameter.size = 120
        fontParameter.color = constants.white
        fontParameter.borderColor = constants.black
        fontParameter.borderWidth = 8f
        fontParameter.spaceX = -4
        fontParameter.shadowColor = constants.black
        fontParameter.shadowOffsetY = 6
        header = fontGenerator.generateFont(fontParameter)
        // The generator is only needed to produce the font, so it is released right away; the
        // generated BitmapFont stays usable.
        fontGenerator.dispose()

        // Entries in the libGDX Colors registry can be named in font colour markup such as
        // [hpIconPink] in text that has markup enabled.
        Colors.put("hpIconPink", constants.hpIconPink)
        Colors.put("dmgIconRed", constants.dmgIconRed)
        Colors.put("critIconGold", constants.critIconGold)
        Colors.put("scrollIconTan", constants.scrollIconTan)
        Colors.put("rangedIconRed", constants.rangedIconRed)
        Colors.put("moveIconTan", constants.moveIconTan)
        Colors.put("expIconBlue", constants.expIconBlue)
        Colors.put("potionIconPink", constants.potionIconPink)
        Colors.put("webIconLightGray", constants.webIconLightGray)
    }

    /**
     * Each call builds a new LabelStyle, so changing one style leaves the others alone.
     */
    fun bannerStyle(font: BitmapFont = header, color: Color = constants.white): Label.LabelStyle {
        val style = Label.LabelStyle(font, color)
        style.background = skin.getDrawable("floor-banner-10")
        return style
    }
}
