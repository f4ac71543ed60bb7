package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Edits a simple-mode stock item. Lead time and safety go as JSON so a JsonNull clears them;
 * other nulls are left out.
 */
@Serializable
data class SimpleItemPatch(
    @SerialName("name_ar") val name: String? = null,
    @SerialName("name_en") val nameEn: String? = null,
    @SerialName("low_at") val lowStockThreshold: String? = null,
    @SerialName("lead_time_days") val leadTimeDays: JsonElement? = null,
    @SerialName("safety_pct") val safetyPct: JsonElement? = null,
)
