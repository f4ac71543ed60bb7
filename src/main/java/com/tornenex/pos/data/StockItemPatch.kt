package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Partial update of a stock item: every field defaults to null and a null is left out, so the
 * empty patch changes nothing and reads the item back.
 */
@Serializable
data class StockItemPatch(
    @SerialName("name_ar") val name: String? = null,
    @SerialName("name_en") val nameEn: String? = null,
    val sku: String? = null,
    val category: String? = null,
    @SerialName("reorder_point") val reorderPoint: JsonElement? = null,
    @SerialName("reorder_qty") val reorderQty: JsonElement? = null,
    @SerialName("track_lots") val trackLots: Boolean? = null,
    @SerialName("shelf_life_days") val shelfLifeDays: JsonElement? = null,
    @SerialName("lead_time_days") val leadTimeDays: JsonElement? = null,
    @SerialName("safety_pct") val safetyPct: JsonElement? = null,
    val barcodes: List<String>? = null,
    @SerialName("active") val isActive: Boolean? = null,
)
