/*
 * One received stock line, whose quantity and optional unit cost are sent as strings rather than
 * numbers.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ReceiveLine(
    @SerialName("stock_item_id") val stockItemId: String,
    val qty: String,
    @SerialName("unit_cost") val unitCost: String? = null,
)
