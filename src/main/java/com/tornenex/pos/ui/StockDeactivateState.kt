package com.tornenex.pos.ui

import com.tornenex.pos.data.StockItemUsage

/** State of deactivating a stock item: its usage, loading and writing progress and errors. */
data class StockDeactivateState(
    val itemId: String? = null,
    val usage: StockItemUsage? = null,
    val loadError: String? = null,
    val writing: Boolean = false,
    val writeError: String? = null,
    val done: Boolean = false,
)
