package com.tornenex.pos.ui.zatca

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only category defaults to a non-empty value; an empty rate or since and a null until or
 * authority are decoded from JSON that omits them, and unknown-free defaults keep older payloads
 * readable.
 */
@Serializable
data class TaxPeriod(
    val category: String = "S",
    val rate: String = "",
    val since: String = "",
    val until: String? = null,
    val authority: String? = null,
    @SerialName("authority_ar") val authorityAr: String? = null,
    val verified: Boolean = false,
) {
    /** Locale-aware legal instrument; falls back to [authority] when no Arabic text is set. */
    fun instrument(arabic: Boolean): String? =
        if (arabic && !authorityAr.isNullOrEmpty()) authorityAr else authority
}
