package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One menu product and how a sale draws on stock: [link] is "none", "self" or "ingredients",
 * with the stock [uses] of one unit sold, and the same per option.
 */
@Serializable
data class StockProductLine(
    @SerialName("product_id") val productId: String = "",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    val link: String = "none",
    val uses: List<StockUse> = emptyList(),
    val options: List<StockOptionLine> = emptyList(),
) {
    /** Arabic always uses nameAr; English falls back to nameAr when nameEn is null or blank. */
    fun name(arabic: Boolean): String =
        if (arabic) nameAr else nameEn?.takeIf { it.isNotBlank() } ?: nameAr
}
