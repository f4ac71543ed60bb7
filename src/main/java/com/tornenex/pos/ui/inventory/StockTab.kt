/*
 * Defines the stock screen's four tabs and maps each tab to the string resource used as its chip
 * title and the icon drawn on its chip.
 */
package com.tornenex.pos.ui.inventory

import com.tornenex.pos.R
import com.tornenex.pos.ui.icons.AlokeIcon

/** Tabs of the stock screen. */
enum class StockTab {
    ALL,
    LOW,
    EXPIRING,
    MOVEMENTS,
}

/** The tab chip's title. */
internal fun StockTab.tabTitle(): Int = when (this) {
    // Neither when has an else branch, so a new tab will not compile until it is added to both
    // mappings.
    StockTab.ALL -> R.string.ix_tab_all
    StockTab.LOW -> R.string.ix_tab_low
    StockTab.EXPIRING -> R.string.ix_tab_expiring
    StockTab.MOVEMENTS -> R.string.ix_tab_movements
}

/** The tab chip's glyph. */
internal fun StockTab.tabIcon(): AlokeIcon = when (this) {
    StockTab.ALL -> AlokeIcon.Stock
    StockTab.LOW -> AlokeIcon.Warning
    StockTab.EXPIRING -> AlokeIcon.Expired
    StockTab.MOVEMENTS -> AlokeIcon.Transfer
}
