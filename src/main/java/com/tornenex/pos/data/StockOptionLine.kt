package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One option of a menu product: its [mode] takes the product's uses ("same"), "adds" its own [uses] or "replaces" them with its own. */
@Serializable
data class StockOptionLine(
    val id: String = "",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    val mode: String = "same",
    val uses: List<StockUse> = emptyList(),
)
