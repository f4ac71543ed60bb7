/*
 * Holds one item's row in a stock count, which kotlinx.serialization can read from and write to
 * JSON.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent JSON keys take the defaults below; variance has no SerialName, so its JSON key is
 * "variance".
 */
@Serializable
data class StockCountLine(
    @SerialName("stock_item_id")  val stockItemId: String = "",
    @SerialName("name_ar")        val nameAr: String = "",
    @SerialName("base_unit")      val baseUnit: String = "",
    @SerialName("system_qty_at_start") val systemQty: Double? = null,
    @SerialName("counted_qty")    val countedQty: Double? = null,
    val variance: Double? = null
)
