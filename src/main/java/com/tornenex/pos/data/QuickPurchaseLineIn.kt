package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Quick purchase line: stock item and quantity with an optional **line_total**.
 */
@Serializable
data class QuickPurchaseLineIn(
    @SerialName("stock_item_id") val stockItemId: String,
    val qty: String,
    @SerialName("line_total") val lineTotal: String? = null,
)
