package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One stock item drawn per unit sold: how much ([qty]) in which [unit] (null = its base unit). */
@Serializable
data class StockUse(
    @SerialName("stock_item_id") val stockItemId: String = "",
    @SerialName("name_ar") val name: String = "",
    val qty: Double = 0.0,
    val unit: String? = null,
)
