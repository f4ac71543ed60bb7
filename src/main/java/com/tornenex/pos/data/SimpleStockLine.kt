/*
 * Holds one stock line decoded from JSON, with snake_case keys mapped by SerialName and defaults
 * filling absent fields.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SimpleStockLine(
    val id: String = "",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    val unit: String = "PCE",
    @SerialName("unit_ar") val unitAr: String = "",
    @SerialName("unit_en") val unitEn: String = "",
    val qty: Double = 0.0,
    @SerialName("avg_cost") val avgCost: Double = 0.0,
    val value: Double = 0.0,
    @SerialName("low_at") val lowAt: Double? = null,
    val low: Boolean = false,
    val negative: Boolean = false,
    val barcode: String? = null,
    val active: Boolean = true,
    @SerialName("lead_time_days") val leadTimeDays: Int? = null,
    @SerialName("safety_pct") val safetyPct: Int? = null,
    @SerialName("default_supplier_id") val defaultSupplierId: String? = null,
) {
    /**
     * Arabic mode returns nameAr even if blank; otherwise nameEn is used unless null or blank,
     * then nameAr.
     */
    fun name(arabic: Boolean): String =
        if (arabic) nameAr else nameEn?.takeIf { it.isNotBlank() } ?: nameAr
    /**
     * A blank per-language unit word falls back to SimpleUnit.word on the unit code, "PCE" by
     * default.
     */
    fun unitWord(arabic: Boolean): String =
        (if (arabic) unitAr else unitEn).ifBlank { SimpleUnit.word(unit, arabic) }
}
