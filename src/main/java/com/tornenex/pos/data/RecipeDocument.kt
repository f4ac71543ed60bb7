/*
 * Holds one recipe as decoded by kotlinx.serialization, mapping snake_case JSON keys onto Kotlin
 * properties; every field has a default, so keys missing from the input decode to those defaults.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Components may live under `components` or `lines`; [parts] returns `lines`
 * when populated, otherwise `components`.
 */
@Serializable
data class RecipeDocument(
    val id: String = "",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    @SerialName("yield_qty") val yieldQty: Double = 1.0,
    @SerialName("yield_unit") val yieldUnit: String = "PCE",
    @SerialName("waste_pct") val wastePct: Double = 0.0,
    val version: Int = 1,
    val active: Boolean = true,
    @SerialName("output_stock_item_id") val outputStockItemId: String? = null,
    val components: List<RecipeComponent> = emptyList(),
    val lines: List<RecipeComponent> = emptyList(),
    val versions: List<RecipeVersionRef> = emptyList(),
) {
    /**
     * This is a getter with no backing field, so it is recomputed on each read and is not
     * serialized. The two lists are never merged: one `lines` entry hides all `components`.
     */
    val parts: List<RecipeComponent> get() = lines.ifEmpty { components }
}
