/*
 * Serializable line whose fields all have defaults, so decoding tolerates absent keys; unit cost
 * may be null.
 */
package com.tornenex.pos.ui.inventory

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class TransferLine(
    @SerialName("stock_item_id") val stockItemId: String = "",
    val qty: Double = 0.0,
    @SerialName("unit_cost_at_send") val unitCostAtSend: Double? = null
)
