/*
 * Holds one serializable line with a stock item, quantity, unit cost and optional lot and expiry,
 * mapping snake_case JSON keys to Kotlin properties through SerialName.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Quantity, factor and cost are kept as strings; absent optional keys decode to their defaults:
 * null, or "1" for factor_to_base.
 */
@Serializable
data class GrnLineIn(
    @SerialName("stock_item_id") val stockItemId: String,
    @SerialName("po_line_id") val poLineId: String? = null,
    val qty: String,
    @SerialName("unit_label_ar") val unitLabelAr: String? = null,
    @SerialName("factor_to_base") val factorToBase: String = "1",
    @SerialName("unit_cost") val unitCost: String,
    @SerialName("lot_no") val lotNo: String? = null,
    @SerialName("expiry_date") val expiryDate: String? = null,
)
