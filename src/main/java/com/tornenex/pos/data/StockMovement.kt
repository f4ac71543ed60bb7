package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One stock movement entry. Every field has a default, so missing keys
 * are filled in when decoding.
 */
@Serializable
data class StockMovement(
    val id: String = "",
    @SerialName("stock_item_id") val stockItemId: String = "",
    @SerialName("name_ar") val name: String? = null,
    val kind: String = "",
    @SerialName("qty_delta") val qty: Double = 0.0,
    @SerialName("qty_after") val qtyAfter: Double? = null,
    @SerialName("unit_cost") val unitCost: Double? = null,
    @SerialName("cost_delta") val costDelta: Double? = null,
    @SerialName("avg_cost_after") val avgCostAfter: Double? = null,
    @SerialName("reason_code") val reason: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("document_kind") val documentKind: String? = null,
    @SerialName("document_id") val documentId: String? = null,
    @SerialName("lot_id") val lotId: String? = null
)
