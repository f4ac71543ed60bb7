package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The dish a scanned gift is for, so the till can add it to the order. */
@Serializable
data class GiftDish(
    val ref: String = "",
    val option: String? = null,
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String? = null,
)
