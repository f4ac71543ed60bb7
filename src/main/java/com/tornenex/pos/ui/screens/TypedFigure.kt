package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.toWireDecimal
import java.math.BigDecimal

/**
 * One grammar for money figures typed at a till: an amount may be written with Arabic-Indic or
 * Eastern-Arabic digits and a dot, comma or Arabic decimal mark. This collapses those spellings
 * to one canonical decimal, then defers to [toWireDecimal].
 */
internal object TypedFigure {
    /** Fold the local spellings to one canonical signed decimal, or null when a sign or separator
     *  is misplaced or duplicated, or no digit is present. */
    private fun folded(raw: String): String? {
        val digits = StringBuilder()
        var negative = false
        var seenSeparator = false
        var unreadable = false
        for (c in raw) {
            when {
                c == '-' -> {
                    // A minus is accepted only before any digit or separator and only once, so
                    // "-5" reads but "5-" and "--5" are rejected.
                    if (digits.isNotEmpty() || negative) unreadable = true
                    negative = true
                }
                c in '0'..'9' -> digits.append(c)
                c in '\u0660'..'\u0669' -> digits.append('0' + (c - '\u0660'))
                c in '\u06F0'..'\u06F9' -> digits.append('0' + (c - '\u06F0'))
                // Every decimal mark becomes '.', and a second one rejects the figure, so
                // "1,234.5" is unreadable rather than a thousands grouping.
                c == '.' || c == ',' || c == '\u066B' -> {
                    if (seenSeparator) unreadable = true
                    seenSeparator = true
                    digits.append('.')
                }
            }
        }
        if (unreadable) return null
        if (digits.none { it.isDigit() }) return null
        // A leading point gets a zero, so ".5" becomes "0.5"; a trailing point such as "5." stays
        // as typed.
        val body = if (digits.startsWith(".")) "0$digits" else digits.toString()
        return if (negative) "-$body" else body
    }

    /** Exact decimal of the typed figure; null means unavailable. */
    fun decimal(raw: String): BigDecimal? {
        val text = folded(raw) ?: return null
        // BigDecimal can still throw on folded text, so any parse failure also yields null.
        return runCatching { BigDecimal(text) }.getOrNull()
    }

    /** Canonical wire string; zero whenever no readable figure exists. */
    fun wire(raw: String): String = folded(raw)?.let { toWireDecimal(it) } ?: "0"

    /** Numeric view of the typed figure; zero when unreadable. */
    fun value(raw: String): Double = decimal(raw)?.toDouble() ?: 0.0

    /** Wire-format string of a numeric value. */
    fun text(value: Double): String = toWireDecimal(value)
}
