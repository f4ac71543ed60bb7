package com.tornenex.pos.ui.inventory

import androidx.compose.runtime.snapshots.SnapshotStateMap

import com.tornenex.pos.data.StockItem

/** Stores the quantity typed for [item], keyed by its id. */
internal fun quantityChange(quantities: SnapshotStateMap<String, String>, item: StockItem): (String) -> Unit =
    { quantities[item.id] = it }
