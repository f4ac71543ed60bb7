package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An offer line in Arabic and English, with an associated SAR amount. */
@Serializable
data class OffersNear(
    @SerialName("line_ar") val lineAr: String = "",
    @SerialName("line_en") val lineEn: String = "",
    @SerialName("need_sar") val needSar: Double = 0.0,
) {
    /** Present the line in the current UI language, falling back to Arabic. */
    fun line(arabic: Boolean): String = if (!arabic && lineEn.isNotBlank()) lineEn else lineAr
}
