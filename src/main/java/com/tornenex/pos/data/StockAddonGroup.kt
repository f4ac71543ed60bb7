package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One add-on group and its add-ons. */
@Serializable
data class StockAddonGroup(
    val id: String = "",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
    val addons: List<StockAddonLine> = emptyList(),
)
