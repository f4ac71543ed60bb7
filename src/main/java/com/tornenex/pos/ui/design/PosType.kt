package com.tornenex.pos.ui.design

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.em
import androidx.compose.ui.unit.sp
import com.tornenex.pos.util.LocalLocaleState

/**
 * Type ramp for the POS UI. Body text is 16sp and the smallest text is the
 * 11sp caption styles.
 *
 * Hierarchy:
 *   • Screen title → 28 Bold (20 Semibold for titleM)
 *   • Section head → 17 Semibold
 *   • Body         → 16 Regular
 *   • Money        → 18 Bold
 */
object PosType {
    // ── Screen + section hierarchy ─────────────────────────────────────────
    val display     = TextStyle(fontSize = 28.sp, fontWeight = FontWeight.W700, lineHeight = 34.sp)
    /**
     * Line heights are set per style, not as a ratio; bodyM and titleM share 27sp despite
     * different sizes, so change each explicitly.
     */
    val titleM      = TextStyle(fontSize = 20.sp, fontWeight = FontWeight.W600, lineHeight = 27.sp)

    // ── Card + section titles (17sp, named by usage so card-rendered
    //    screens reference the role instead of the size) ─
    val cardTitle   = TextStyle(fontSize = 17.sp, fontWeight = FontWeight.W600, lineHeight = 24.sp)

    // ── Body + information-bearing UI ──────────────────────────────────────
    val bodyM       = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W400, lineHeight = 27.sp)
    /**
     * Same size as bodyM but with a tighter 22sp line, so single-line inputs do not take body
     * paragraph spacing.
     */
    val field       = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W400, lineHeight = 22.sp)
    val smallM      = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.W400, lineHeight = 19.sp)
    val labelM      = TextStyle(fontSize = 13.sp, fontWeight = FontWeight.W600, lineHeight = 18.sp)

    // ── Money + money-adjacent ─────────────────────────────────────────────
    val priceM      = TextStyle(fontSize = 18.sp, fontWeight = FontWeight.W700, lineHeight = 24.sp)
    /**
     * Button shares field's 16sp and 22sp line, differing only in weight, so labels and input text
     * line up.
     */
    val button      = TextStyle(fontSize = 16.sp, fontWeight = FontWeight.W600, lineHeight = 22.sp)

    // ── Chips + badges + status micro-copy ─────────────────────────────────
    val chip        = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.W600, lineHeight = 16.sp)
    /**
     * Meta chip — the info-bearing kind, with an optional icon + detail value.
     * One step larger than caption's 11sp.
     */
    val metaChip    = TextStyle(fontSize = 12.sp, fontWeight = FontWeight.W500, lineHeight = 16.sp)
    /**
     * At 11sp this is the floor of the ramp; captionStrong must keep the same size and line height
     * to stay aligned.
     */
    val caption     = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.W400, lineHeight = 14.sp)

    /** Caption at the same size as [caption] but Semibold. */
    val captionStrong = TextStyle(fontSize = 11.sp, fontWeight = FontWeight.W600, lineHeight = 14.sp)

    /** Section header label based on [labelM].
     *
     *  English gets +0.04em letter-spacing; other languages keep `labelM`
     *  unchanged, so only the letterSpacing slot branches on the locale.
     */
    val sectionLabel: TextStyle
        /**
         * Reading a composition local makes this composable, unlike the other styles, which are
         * plain values usable anywhere.
         */
        @Composable
        @ReadOnlyComposable
        get() = if (LocalLocaleState.current.lang == "en") labelM.copy(letterSpacing = 0.04.em) else labelM
}
