package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One stock use as sent: the stock item, the quantity per unit sold as a decimal string, and its unit. */
@Serializable
data class UseLine(
    @SerialName("stock_item_id") val stockItemId: String,
    val qty: String,
    val unit: String? = null,
)
