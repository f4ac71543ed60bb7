package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The stock on hand of one item, with its value and whether it is low or below zero. */
@Serializable
data class StockLevel(
    @SerialName("stock_item_id") val stockItemId: String = "",
    @SerialName("name_ar") val name: String = "",
    @SerialName("base_unit") val baseUnit: String = "",
    @SerialName("qty_on_hand") val qtyOnHand: Double = 0.0,
    @SerialName("avg_cost") val avgCost: Double? = null,
    val value: Double? = null,
    @SerialName("reorder_point") val reorderPoint: Double? = null,
    val low: Boolean = false,
    val negative: Boolean = false,
    val category: String? = null,
)
