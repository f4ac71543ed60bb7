package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One line of a purchase order: what was ordered, what has arrived, and its cost. */
@Serializable
data class PurchaseOrderLine(
    val id: String = "",
    @SerialName("stock_item_id") val stockItemId: String = "",
    @SerialName("name_ar") val name: String = "",
    val qty: Double = 0.0,
    @SerialName("qty_received") val qtyReceived: Double = 0.0,
    @SerialName("unit_label_ar") val unitLabelAr: String? = null,
    @SerialName("factor_to_base") val factorToBase: Double = 1.0,
    @SerialName("unit_cost") val unitCost: Double = 0.0,
    @SerialName("vat_rate") val vatRate: Double = 15.0,
    @SerialName("line_total") val lineTotal: Double = 0.0,
) {
    /** What is still to arrive; never below zero. */
    val outstandingQty: Double get() = maxOf(0.0, qty - qtyReceived)
}
