package com.tornenex.pos.ui

/** A resolved stock item: its name, whether it is active, whether it already existed,
 *  and whether it was restored. */
data class StockItemSaved(
    val name: String,
    val active: Boolean,
    val existing: Boolean,
    val restored: Boolean = false,
)
