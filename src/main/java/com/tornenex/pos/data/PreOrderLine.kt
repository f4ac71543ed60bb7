/*
 * Holds one pre-order line as decoded from JSON, with defaults for absent fields. It gives the
 * line's title in a chosen language and its add-ons as one display line.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One line of a pre-order: quantity, names, unit price, picked add-ons and the customer's note. */
@Serializable
data class PreOrderLine(
    val qty: Int = 1,
    @SerialName("title_ar") val titleAr: String = "",
    @SerialName("title_en") val titleEn: String? = null,
    val i18n: Map<String, Map<String, String>>? = null,
    @SerialName("price_sar") val priceSar: Double? = null,
    val modifiers: List<String> = emptyList(),
    val note: String? = null,
) {
    /**
     * resolveI18n chooses the title for lang from the i18n map, falling back to the Arabic and
     * English fields.
     */
    fun title(lang: String): String =
        com.tornenex.pos.util.resolveI18n(lang, i18n, "title", titleAr, titleEn)

    /** The add-ons as one line, "+ " and an Arabic comma between them; empty when none. */
    val modifiersLine: String
        get() = modifiers.filter { it.isNotBlank() }.takeIf { it.isNotEmpty() }
            ?.joinToString("، ", prefix = "+ ") ?: ""
}
