package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Stock quantity change for a single stock item
@Serializable
data class StockDeltaLineIn(
    @SerialName("stock_item_id") val stockItemId: String,
    // Quantity change, carried as a decimal string
    @SerialName("qty_delta") val qtyDelta: String,
)
