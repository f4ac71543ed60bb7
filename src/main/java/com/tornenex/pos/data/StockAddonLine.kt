package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One add-on and the stock one pick of it uses. */
@Serializable
data class StockAddonLine(
    val id: String = "",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    val uses: List<StockUse> = emptyList(),
)
