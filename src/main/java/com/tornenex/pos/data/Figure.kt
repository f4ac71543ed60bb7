package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All fields default to null so a missing key deserializes instead of failing; "from_ar" is the
 * JSON key for fromAr.
 */
@Serializable
data class Figure(
    val value: Double? = null,
    val from: String? = null,
    @SerialName("from_ar") val fromAr: String? = null,
) {
    /** The source text for the active language (falls back to [from]). */
    fun source(arabic: Boolean): String? =
        (if (arabic && !fromAr.isNullOrBlank()) fromAr else from)?.takeIf { it.isNotBlank() }

    /** True when the source string is left-to-right; false when the
     *  Arabic source text is used. */
    fun sourceLtr(arabic: Boolean): Boolean =
        !(arabic && !fromAr.isNullOrBlank())
}
