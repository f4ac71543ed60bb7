/*
 * Holds one reorder-report row decoded by kotlinx.serialization from snake_case JSON keys, with
 * helpers that choose Arabic or English text and map the raw status string.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object missing a key still decodes; a missing base_unit
 * gives "PCE" and a missing safety_pct gives 20.
 */
@Serializable
data class ReorderRow(
    @SerialName("stock_item_id") val stockItemId: String = "",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    @SerialName("base_unit") val baseUnit: String = "PCE",
    val status: String = "ok",
    @SerialName("on_hand") val onHand: Double = 0.0,
    @SerialName("on_order") val onOrder: Double = 0.0,
    @SerialName("usage_per_day") val usagePerDay: Double? = null,
    @SerialName("days_left") val daysLeft: Double? = null,
    @SerialName("order_by") val orderBy: String? = null,
    @SerialName("suggested_qty") val suggestedQty: Double? = null,
    @SerialName("suggested_units") val suggestedUnits: Int? = null,
    @SerialName("purchase_factor") val purchaseFactor: Double? = null,
    @SerialName("purchase_unit_ar") val purchaseUnitAr: String? = null,
    @SerialName("purchase_unit_en") val purchaseUnitEn: String? = null,
    @SerialName("lead_time_days") val leadTimeDays: Int? = null,
    @SerialName("learned_lead_days") val learnedLeadDays: Int? = null,
    @SerialName("safety_pct") val safetyPct: Int = 20,
    val ordered: ReorderMark? = null,
) {
    /**
     * English falls back to nameAr when nameEn is null or blank, so nameEn " " gives nameAr.
     */
    fun name(arabic: Boolean) = if (arabic) nameAr else nameEn?.ifBlank { nameAr } ?: nameAr

    /**
     * Returns null whenever purchaseUnitAr is null, even if purchaseUnitEn is set.
     */
    fun purchaseUnit(arabic: Boolean): String? =
        purchaseUnitAr?.let { if (arabic) it else purchaseUnitEn?.ifBlank { purchaseUnitAr } ?: purchaseUnitAr }

    /**
     * Recomputed from status on each read, so it tracks the decoded string.
     */
    val state: ReorderStatus get() = ReorderStatus.of(status)
}
