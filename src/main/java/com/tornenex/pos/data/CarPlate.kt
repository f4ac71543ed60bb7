package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Structured number-plate read: Latin letters and digits, their Arabic forms,
 * the full plate text in both scripts and a free-text note.
 */
@Serializable
data class CarPlate(
    val letters: String = "",
    val digits: String = "",
    @SerialName("letters_ar") val lettersAr: List<String> = emptyList(),
    @SerialName("digits_ar") val digitsAr: String = "",
    @SerialName("text_ar") val textAr: String = "",
    @SerialName("text_en") val textEn: String = "",
    // Free-text note about the plate.
    val details: String = "",
) {
    /** True only if letters, digits and Arabic letters were all read. */
    val isWhole: Boolean get() = letters.isNotEmpty() && digits.isNotEmpty() && lettersAr.isNotEmpty()
}
