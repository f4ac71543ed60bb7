package com.tornenex.pos.ui.inventory

/** Tabs of the stock screen. */
enum class StockTab {
    /**
     * Tabs are declared in the order the screen presents them.
     */
    ALL,
    LOW,
    EXPIRING,
    MOVEMENTS,
}
