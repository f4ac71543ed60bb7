package com.tornenex.pos.ui.theme

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

/**
 * ALOKE type ramp. Numeric roles (display / priceM / barTitle) use numeralFamily.
 */
object AlokeType {
    /** Font family for the numeric roles. */
    val numeralFamily: FontFamily = FontFamily.Default

    // ── display 28 / w700 / lh 36 ─────────────────────────────────────────────
    val display = TextStyle(
        fontFamily = numeralFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 28.sp,
        lineHeight = 36.sp,
    )

    // ── titleM 20 / w600 / lh 27 ──────────────────────────────────────────────
    val titleM = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 20.sp,
        lineHeight = 27.sp,
    )

    // ── cardTitle 17 / w600 / lh 24 ───────────────────────────────────────────
    val cardTitle = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 17.sp,
        lineHeight = 24.sp,
    )

    // ── bodyM 16 / w400 / lh 24 ───────────────────────────────────────────────
    val bodyM = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 16.sp,
        lineHeight = 24.sp,
    )

    // ── smallM 13 / w400 / lh 19 ──────────────────────────────────────────────
    val smallM = TextStyle(
        fontWeight = FontWeight.Normal,
        fontSize = 13.sp,
        lineHeight = 19.sp,
    )

    // ── labelM 13 / w600 / lh 18 ──────────────────────────────────────────────
    val labelM = TextStyle(
        fontWeight = FontWeight.SemiBold,
        fontSize = 13.sp,
        lineHeight = 18.sp,
    )

    // ── priceM 18 / w700 / lh 24 ──────────────────────────────────────────────
    val priceM = TextStyle(
        fontFamily = numeralFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 18.sp,
        lineHeight = 24.sp,
    )

    // ── barTitle 18 / w700 / lh 24 ────────────────────────────────────────────
    val barTitle = TextStyle(
        fontFamily = numeralFamily,
        fontWeight = FontWeight.Bold,
        fontSize = 18.sp,
        lineHeight = 24.sp,
    )
}
