/*
 * Defines one modifier choice decoded from the shop's JSON. Every field has a default, so missing
 * keys still decode.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One choice of a modifier group, with its extra price. */
@Serializable
data class ModifierOption(
    val id: String = "",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    val i18n: Map<String, Map<String, String>>? = null,
    @SerialName("price_gross") val priceGross: Double = 0.0,
    val available: Boolean = true,
    @SerialName("returns_at") val returnsAt: String? = null,
) {
    /**
     * The lookup is delegated to resolveI18n with the i18n map, the "name" field key, and the
     * Arabic and English names as fallbacks.
     */
    fun displayName(lang: String): String =
        com.tornenex.pos.util.resolveI18n(lang, i18n, "name", nameAr, nameEn)
}
