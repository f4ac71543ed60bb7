/*
 * Holds one line's stock item, quantity, unit and cost for kotlinx.serialization under snake_case
 * JSON keys.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Numbers stay strings, and absent factor_to_base, vat_rate or unit_label_ar decode as "1", "15"
 * or null.
 */
@Serializable
data class PoLineIn(
    @SerialName("stock_item_id") val stockItemId: String,
    val qty: String,
    @SerialName("unit_label_ar") val unitLabelAr: String? = null,
    @SerialName("factor_to_base") val factorToBase: String = "1",
    @SerialName("unit_cost") val unitCost: String,
    @SerialName("vat_rate") val vatRate: String = "15",
)
