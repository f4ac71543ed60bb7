package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One line of a stock receipt or quick purchase: the stock item, quantity and cost. */
@Serializable
data class StockReceiptLine(
    val id: String = "",
    @SerialName("stock_item_id") val stockItemId: String? = null,
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    val qty: Double = 0.0,
    val unit: String? = null,
    @SerialName("unit_cost") val unitCost: Double = 0.0,
    @SerialName("line_total") val lineTotal: Double = 0.0,
)
