package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One option of a menu product and its own stock [uses] when its [mode] is not "inherit". */
@Serializable
data class StockOptionLine(
    val id: String = "",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    val mode: String = "inherit",
    val uses: List<StockUse> = emptyList(),
)
