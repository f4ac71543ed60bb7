package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A kitchen-ticket print size. [key] is the stored value (small | normal | large | …);
 * [nameAr]/[nameEn] are the display labels and [aboutAr]/[aboutEn] a one-line
 * description of the size in each language.
 */
@Serializable
data class KitchenPrintSize(
    val key: String = "",
    @SerialName("name_ar") val nameAr: String = "",
    @SerialName("name_en") val nameEn: String = "",
    @SerialName("about_ar") val aboutAr: String = "",
    @SerialName("about_en") val aboutEn: String = "",
)
