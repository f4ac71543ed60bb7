/*
 * Holds one stock count line, serialized with snake_case JSON keys.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The quantity stays a string, so nothing here parses or checks it.
 */
@Serializable
data class CountLineIn(
    @SerialName("stock_item_id") val stockItemId: String,
    @SerialName("counted_qty") val countedQty: String,
)
