/*
 * Defines a modifier picked on an order line, decoded with defaults so missing keys still parse.
 * It answers name questions per language.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A modifier picked on an order line, with its names and price. */
@Serializable
data class OrderLineModifier(
    val id: String = "",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    val i18n: Map<String, Map<String, String>>? = null,
    @SerialName("price_gross") val priceGross: Double = 0.0,
) {
    /** True when the pick carries its own name in [lang] ("ar", "en" or an i18n language). */
    fun hasWord(lang: String): Boolean = when (lang) {
        "ar" -> nameAr.isNotBlank()
        "en" -> !nameEn.isNullOrBlank()
        else -> !i18n?.get(lang)?.get("name").isNullOrBlank()
    }

    /**
     * This resolves a display name through resolveI18n. hasWord, by contrast, checks only the
     * pick's own text for the language; for example, hasWord("fr") is true only when
     * i18n["fr"]["name"] is non-blank.
     */
    fun displayName(lang: String): String =
        com.tornenex.pos.util.resolveI18n(lang, i18n, "name", nameAr, nameEn)
}
