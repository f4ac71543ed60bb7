/*
 * Holds one use of a stock item as decoded from JSON, together with the products, add-ons or
 * recipes that hold it. Each gives its display name by language.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One place a stock item is used (a product, an option, an add-on, a recipe, the item itself, a
 * branch), with how much and who holds it.
 */
@Serializable
data class StockItemUse(
    val ref: String = "",
    val kind: String = "",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    val qty: Double? = null,
    val unit: String? = null,
    val holders: List<Holder> = emptyList(),
) {
    /**
     * The use and each Holder pick their display name the same way, through pickLang, so both
     * follow one fallback rule.
     */
    fun name(arabic: Boolean): String = com.tornenex.pos.util.pickLang(arabic, nameAr, nameEn)

    /** One thing that holds the use: a product, add-on or recipe. */
    @Serializable
    data class Holder(
        val type: String = "",
        @SerialName("name_ar") val nameAr: String = "",
        @SerialName("name_en") val nameEn: String? = null,
    ) {
        fun name(arabic: Boolean): String = com.tornenex.pos.util.pickLang(arabic, nameAr, nameEn)
    }
}
