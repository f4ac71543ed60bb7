package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A new stock item of the advanced editor; decimals go as strings, nulls are left out. */
@Serializable
data class StockItemBody(
    @SerialName("name_ar") val name: String,
    @SerialName("name_en") val nameEn: String? = null,
    @SerialName("base_unit") val baseUnit: String,
    val sku: String? = null,
    val category: String? = null,
    @SerialName("reorder_point") val reorderPoint: String? = null,
    @SerialName("reorder_qty") val reorderQty: String? = null,
    @SerialName("default_supplier_id") val defaultSupplierId: String? = null,
    @SerialName("track_lots") val trackLots: Boolean = false,
    @SerialName("shelf_life_days") val shelfLifeDays: Int? = null,
    @SerialName("lead_time_days") val leadTimeDays: Int? = null,
    @SerialName("safety_pct") val safetyPct: Int? = null,
    val barcodes: List<String> = emptyList(),
)
