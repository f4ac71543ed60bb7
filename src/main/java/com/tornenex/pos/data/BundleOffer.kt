package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One prepaid bundle the till may sell: its names, price and whether it is on sale now. */
@Serializable
data class BundleOffer(
    val id: String = "",
    @SerialName("title_ar") val titleAr: String = "",
    @SerialName("title_en") val titleEn: String? = null,
    @SerialName("price_sar") val priceSar: Double? = null,
    val units: Int = 0,
    @SerialName("valid_days") val validDays: Int? = null,
    val sellable: Boolean = true,
)
