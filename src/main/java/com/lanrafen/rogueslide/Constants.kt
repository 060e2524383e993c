/*
 * Holds the game's layout, timing and color settings in one abstract base. Subclasses supply view,
 * HUD, settings, scroll, board-placement and menu sizes as abstract properties, while this class
 * fixes the tile and board dimensions. Derived values such as board size, view center and window
 * size are computed once, at construction, from the other properties, so changing a tile size or
 * row count shifts every size that depends on it. Many icon colors are another name for an
 * existing Color object.
 */
package com.lanrafen.rogueslide

import com.badlogic.gdx.graphics.Color

/**
 * Immutable configuration properties for the game.
 */
abstract class Constants {
    /**
     * The private setter means only code inside this class can change this flag, and the same
     * holds for tileHpY and debugUI.
     */
    var devMode = false
        private set

    val discordUrl = "https://discord.gg/exampleinvite"

    // Game View Constants
    abstract val isMobile : Boolean
    abstract val viewWidth : Float
    abstract val viewHeight : Float

    // Tile constants
    val tileWidth = 188f
    /**
     * Tiles are square, 188 by 188 units, and every board and scroll size below is a multiple of
     * them.
     */
    val tileHeight = 188f

    // Placement of the hp display on tiles
    val tileHpX = tileWidth - 20f
    /**
     * The hp x offset above works out to 188 - 20 = 168, which sits near the tile's right edge.
     */
    var tileHpY = 0f
        private set

    // Dungeon constants
    val boardRows = 6
    val boardCols = 6

    /**
     * 6 columns * 188 = 1128 units; the height is the same for 6 rows.
     */
    val boardWidth = boardCols * tileWidth
    val boardHeight = boardRows * tileHeight
    val fullBoardWidth = boardWidth
    /**
     * 1128 + 2 * 188 = 1504 units tall.
     */
    val fullBoardHeight = boardHeight + 2 * tileHeight // extra row on top & bottom
    val maxFloor = 3

    // UI constants
    abstract val hudOuterPad : Float
    abstract val hudLinePad : Float
    abstract val hudWidth : Float
    abstract val hudHeight : Float
    abstract val hudLabelPad : Float
    abstract val progressBarWidth : Float
    var debugUI = false
        private set

    abstract val settingsWidth : Float
    abstract val settingsHeight : Float
    abstract val settingsOuterPad : Float
    abstract val settingsLinePad : Float
    abstract val settingsLabelPad : Float
    abstract val settingsBtnMinWidth : Float
    abstract val settingsBackBtnPad : Float

    // View center
    val viewCenterX = viewWidth / 2f
    /**
     * Half of the view size, read from the subclass's overrides when this object is built.
     */
    val viewCenterY = viewHeight / 2f

    abstract val boardX : Float
    abstract val boardY : Float
    abstract val hudX : Float
    abstract val hudY : Float

    // Window size constants
    val windowWidth = (viewWidth / 3).toInt()
    /**
     * A third of the view size, with toInt dropping any fraction.
     */
    val windowHeight = (viewHeight / 3).toInt()

    // Scroll constants
    val scrollWidth = 376f
    /**
     * Two tiles each way (2 * 188 = 376).
     */
    val scrollHeight = 376f

    abstract val scrollMargin: Float
    abstract val scrollX: Float
    abstract val scrollY: Float

    // Tile sliding speed constants
    val tileSlideTime = .45f
    /**
     * With 6 rows and 6 columns both quotients are .45 / 6 = .075 s; when the counts differ, max
     * keeps the longer per-tile time, which comes from the smaller dimension.
     */
    val singleTileSlideTime = Math.max(tileSlideTime / boardRows, tileSlideTime / boardCols)
    abstract val tileOriginX: Float
    abstract val tileOriginY: Float
    abstract val boardCenterX : Float
    abstract val boardCenterY : Float

    // Menu scene constants
    val menuBoardWidth = 5 * tileWidth
    /**
     * 5 * 188 = 940 units, one tile narrower than the play board.
     */
    val menuBoardHeight = 5 * tileHeight

    abstract val menuFullBoardWidth: Float
    abstract val menuFullBoardHeight: Float
    abstract val titleBoardX: Float
    abstract val titleBoardY: Float

    abstract val titleBoardTileOriginX: Float
    abstract val titleBoardTileOriginY: Float

    abstract val logoY: Float

    // Colors
    val black = Color(.18039216f, .18431373f, .18039216f, 1f)
    val brown = Color(.4f, .3254902f, .20392157f, 1f)
    val white = Color(.972549f, .96862745f, .9490196f, 1f)
    val darkBlue = Color(.09803922f, .2627451f, .52156866f, 1f)
    val trueBlack = Color(0f, 0f, 0f, 1f)

    // Icon Colors
    val hpIconPink = Color(1f, .43529412f, .43529412f, 1f)
    /**
     * Each alias like this one refers to the same Color instance, so changing the fields of one
     * changes every name that shares it.
     */
    val moveIconBrown = brown

    val durabilityIconGray = Color(.4392157f, .3882353f, .42352942f, 1f)
    val critIconGold = Color(.99215686f, .54509807f, 0f, 1f)

    val dmgIconRed = Color(.78431374f, .23137255f, .09019608f, 1f)
    val fireIconRed = dmgIconRed
    val rangedIconRed = dmgIconRed
    val incinerateIconRed = dmgIconRed

    val lightningIconGold = critIconGold
    val iceIconBlue = Color(.21960784f, .6117647f, 1f, 1f)

    val webIconGray = Color(.45490196f, .40392157f, .43529412f, 1f)
    val pickaxeIconGray = webIconGray
    val reanimateIconGray = webIconGray

    val growIconGreen = Color(.011764706f, .3882353f, .09019608f, 1f)
    val thornsIconGreen = growIconGreen
    val absorbIconGreen = growIconGreen
    val etherealIconTeal = Color(.3882353f, .6f, .6039216f, 1f)

    val scrollIconTan = Color(.8862745f, .85490197f, .23529412f, 1f)
    val moveIconTan = scrollIconTan

    val webIconLightGray = Color(.73333335f, .73333335f, .7372549f, 1f)

    val expIconBlue = iceIconBlue

    val potionIconPink = hpIconPink

    // scroll learning icons
    val illiterateIconRed = dmgIconRed
    val perceptiveIconGold = critIconGold
    val wellReadIconBrown = brown
}
