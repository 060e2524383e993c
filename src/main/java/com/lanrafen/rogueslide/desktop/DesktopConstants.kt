/*
 * Desktop layout values. The view is 16:9 and exactly as tall as the full board. The board is
 * centred horizontally at the bottom, and the HUD columns share the width left on either side of
 * it. Settings, scroll and title-board positions are all derived from those sizes, so changing
 * tile or board dimensions in the base class moves everything together.
 */
package com.lanrafen.rogueslide.desktop

import com.lanrafen.rogueslide.Constants

class DesktopConstants : Constants() {
    override val isMobile = false

    override val hudOuterPad = 64f
    override val hudLinePad = tileHeight / 2f
    /**
     * Each side column gets half of the width beside the board. For example, a 1920-wide view with
     * a 1080-wide board leaves 420 per side.
     */
    override val hudWidth = (viewWidth - fullBoardWidth) / 2f
    override val hudHeight: Float = fullBoardHeight
    override val hudLabelPad = hudLinePad / 3f
    override val progressBarWidth = hudWidth - hudOuterPad * 2f

    override val settingsWidth = viewWidth / 2
    override val settingsHeight = viewHeight * 4 / 5
    override val settingsOuterPad = tileWidth
    override val settingsLinePad = 72f
    override val settingsLabelPad = settingsLinePad / 3f
    override val settingsBtnMinWidth = tileWidth * 3.25f
    override val settingsBackBtnPad = settingsLinePad * 2f

    override val boardX = viewCenterX - fullBoardWidth / 2f
    override var boardY = 0f

    override var hudX = 0f
    override var hudY = 0f

    /**
     * The margin centres the scroll panel inside the right-hand HUD column, and the same margin is
     * reused as its bottom offset.
     */
    override val scrollMargin: Float = hudWidth / 2f - scrollWidth / 2f
    override val scrollX: Float = viewWidth - scrollWidth - scrollMargin
    override val scrollY: Float = scrollMargin

    override val tileOriginX = boardX
    /**
     * Tile placement starts one tile row above boardY.
     */
    override val tileOriginY = boardY + tileHeight

    override val boardCenterX = boardX + fullBoardWidth / 2f
    override val boardCenterY = boardY + fullBoardHeight / 2f

    /**
     * The view size is computed by getters, not stored, so the initialisers above that read
     * viewWidth get the real value during construction instead of an unset backing field.
     */
    override val viewWidth: Float
        get() = viewHeight / 9f * 16f
    override val viewHeight: Float
        get() = fullBoardHeight

    /**
     * The full menu board adds one tile of border on each side.
     */
    override val menuFullBoardWidth = menuBoardWidth + tileWidth * 2
    override val menuFullBoardHeight = menuBoardHeight + tileHeight * 2

    override val titleBoardX = viewCenterX - menuFullBoardWidth / 2f
    override val titleBoardY = 32f
    override val titleBoardTileOriginX = titleBoardX + tileWidth
    override val titleBoardTileOriginY = titleBoardY + tileHeight
    override val logoY: Float = menuFullBoardHeight - tileHeight / 2f

}
