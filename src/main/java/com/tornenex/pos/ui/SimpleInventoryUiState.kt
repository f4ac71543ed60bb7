package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.SimpleInventoryPage
import com.tornenex.pos.data.StockAddonGroup
import com.tornenex.pos.data.StockCount
import com.tornenex.pos.data.StockCountSummary
import com.tornenex.pos.data.StockProductLine

/** Holds the page, the product list, the open count's items, and the last write. */
data class SimpleInventoryUiState(
    val placeId: String? = null,
    val page: SimpleInventoryPage? = null,
    val loading: Boolean = false,
    val error: String? = null,
    /** The stock products; [productsLoaded] tells whether they have been fetched. */
    val products: List<StockProductLine> = emptyList(),
    val addons: List<StockAddonGroup> = emptyList(),
    val productsLoaded: Boolean = false,
    /** The error from the product fetch; null when it succeeded or hasn't run. */
    val productsError: String? = null,
    /** The history's counts list. */
    val counts: List<StockCountSummary> = emptyList(),
    /** An open stock count's items; null when none is open. */
    val count: StockCount? = null,
    val countsLoaded: Boolean = false,
    /** A refusal from the count list/detail fetch; null when it succeeded or hasn't run. */
    val countRefusal: ApiResult.Error? = null,
    /** Category names for the category picker. */
    val categories: List<String> = emptyList(),
    val writing: Boolean = false,
    val writeError: String? = null,
    /** Ticks after each successful write. */
    val writeDone: Long = 0,
    val notice: SimpleNotice? = null,
) {
    /**
     * Derived from notice rather than stored, so it can never disagree with the notice it belongs
     * to. It is null whenever notice is null, and replacing or clearing notice changes it in the
     * same copy. Set notice, not this property, to show or dismiss a done result.
     */
    val done: SimpleDone? get() = notice?.done
}
