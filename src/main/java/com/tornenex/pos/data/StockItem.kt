/*
 * Holds one stock item as a serializable record, mapping snake_case JSON keys onto Kotlin
 * properties and carrying its barcodes and StockItemUnit entries as lists.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional; a missing
 * key decodes to an empty string, null, true for active, false for trackLots or an empty list.
 */
@Serializable
data class StockItem(
    val id: String = "",
    @SerialName("name_ar") val name: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    @SerialName("base_unit") val baseUnit: String = "",
    val sku: String? = null,
    val category: String? = null,
    @SerialName("reorder_point") val reorderPoint: Double? = null,
    @SerialName("default_supplier_id") val defaultSupplierId: String? = null,
    val active: Boolean = true,
    @SerialName("track_lots") val trackLots: Boolean = false,
    @SerialName("shelf_life_days") val shelfLifeDays: Int? = null,
    @SerialName("reorder_qty") val reorderQty: Double? = null,
    @SerialName("lead_time_days") val leadTimeDays: Int? = null,
    @SerialName("safety_pct") val safetyPct: Int? = null,
    val barcodes: List<String> = emptyList(),
    val units: List<StockItemUnit> = emptyList(),
)
