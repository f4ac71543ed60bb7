package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One offer applied to an order and what it took off. */
@Serializable
data class AppliedOffer(
    val id: String = "",
    val kind: String = "",
    @SerialName("title_ar") val titleAr: String = "",
    @SerialName("title_en") val titleEn: String? = null,
    @SerialName("discount_sar") val discountSar: Double = 0.0,
)
