package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One stock lot with its remaining quantity, expiry date and unit cost.
 */
@Serializable
data class StockLot(
    val id: String = "",
    @SerialName("lot_no") val lotNo: String? = null,
    @SerialName("qty_remaining") val qtyRemaining: Double = 0.0,
    @SerialName("expiry_date") val expiresOn: String? = null,
    @SerialName("unit_cost") val unitCost: Double? = null,
)
