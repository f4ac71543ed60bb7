/*
 * Holds everything the Advanced Stock screen shows: a list per tab, which tabs are loading or
 * already loaded, the movement history for one selected item, and the status of a stock write.
 * Loading and loaded are tracked per tab in sets, so switching tabs keeps what earlier tabs
 * fetched.
 */
package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.ExpiringLot
import com.tornenex.pos.data.LowStockRow
import com.tornenex.pos.data.StockLevel
import com.tornenex.pos.data.StockMovement

/** Advanced Stock screen state. */
data class AdvancedStockUiState(
    val tab: StockTab = StockTab.ALL,
    val levels: List<StockLevel> = emptyList(),
    val valuation: Double? = null,
    val low: List<LowStockRow> = emptyList(),
    val expiring: List<ExpiringLot> = emptyList(),
    val movements: List<StockMovement> = emptyList(),
    val loading: Set<StockTab> = emptySet(),
    val loaded: Set<StockTab> = emptySet(),
    val error: String? = null,

    val itemMovesFor: String? = null,
    val itemMoves: List<StockMovement> = emptyList(),
    val itemMovesLoading: Boolean = false,
    val itemMovesError: String? = null,

    val writing: Boolean = false,
    val writeError: String? = null,
    val posted: StockPosted? = null,
) {
    /**
     * Row count for the current tab; ALL counts the levels.
     */
    val count: Int
        get() = when (tab) {
            // LOW counts the fetched low-stock rows, not a filter of levels, so it can differ from
            // lowCount.
            StockTab.LOW -> low.size
            StockTab.EXPIRING -> expiring.size
            StockTab.MOVEMENTS -> movements.size
            else -> levels.size
        }
    val isEmpty: Boolean get() = count == 0
    /**
     * Checks only the current tab, so changing tab changes this without touching the sets.
     */
    val isLoading: Boolean get() = tab in loading
    val hasLoaded: Boolean get() = tab in loaded
    /**
     * Recomputed from levels on every read, independent of the low list.
     */
    val lowCount: Int get() = InventoryRules.lowCount(levels)
    val negativeCount: Int get() = InventoryRules.negativeCount(levels)
}
