package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A new stock item in simple mode with its opening stock. Quantities and money go as decimal
 * strings; nulls are left out.
 */
@Serializable
data class NewSimpleItemBody(
    @SerialName("name_ar") val name: String,
    @SerialName("name_en") val nameEn: String? = null,
    val unit: String,
    @SerialName("opening_stock") val openingStock: String,
    @SerialName("unit_cost") val unitCost: String? = null,
    @SerialName("low_at") val lowStockThreshold: String? = null,
    val barcode: String? = null,
    @SerialName("lead_time_days") val leadTimeDays: Int? = null,
    @SerialName("safety_pct") val safetyPct: Int? = null,
    @SerialName("default_supplier_id") val supplierId: String? = null,
)
