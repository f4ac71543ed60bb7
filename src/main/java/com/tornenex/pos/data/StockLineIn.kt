/*
 * A serializable stock line whose item id is encoded under "stock_item_id" and whose quantity is
 * kept as a string.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StockLineIn(
    @SerialName("stock_item_id") val stockItemId: String,
    val qty: String,
)
