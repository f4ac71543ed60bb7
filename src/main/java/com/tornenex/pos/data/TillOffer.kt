package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Offer shown on the till. Every field is optional when decoding and falls back to
 * the default given here.
 */
@Serializable
data class TillOffer(
    val id: String = "",
    /** Wire fields are snake_case; map them explicitly. */
    @SerialName("title_ar") val titleAr: String = "",
    @SerialName("title_en") val titleEn: String = "",
    @SerialName("line_ar") val lineAr: String = "",
    @SerialName("line_en") val lineEn: String = "",
    @SerialName("hint_ar") val hintAr: String = "",
    @SerialName("hint_en") val hintEn: String = "",
    val apply: String = "auto",          // auto | manual
    val stackable: Boolean = false,
    val chosen: Boolean = false,
    val allowed: Boolean = true,
    val state: String = "unknown",
    @SerialName("need_sar") val needSar: Double = 0.0,
) {
    /**
     * Only the exact value "manual" counts; any other string, including the "auto" default or a
     * different case, is treated as automatic.
     */
    val isManual: Boolean get() = apply == "manual"
    /** Pick the localized field: the *_en value when English is wanted and not blank, otherwise *_ar. */
    fun title(arabic: Boolean): String = if (!arabic && titleEn.isNotBlank()) titleEn else titleAr
    /**
     * Same fallback as title: a blank or whitespace-only English value gives the Arabic one, which
     * may itself be empty.
     */
    fun line(arabic: Boolean): String = if (!arabic && lineEn.isNotBlank()) lineEn else lineAr
    /**
     * Falls back to hintAr just as line and title do, so an empty English hint never shows.
     */
    fun hint(arabic: Boolean): String = if (!arabic && hintEn.isNotBlank()) hintEn else hintAr
}
