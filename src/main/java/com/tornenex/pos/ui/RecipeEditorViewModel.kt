package com.tornenex.pos.ui

import com.tornenex.pos.data.toWireDecimal
import java.math.BigDecimal

/**
 * Pure helpers for the recipe editor: decimal parsing for the wire payload, the "legal percent"
 * check, and the wire percent (a blank percent is sent as "0").
 */

/** Parse a decimal string to [BigDecimal] for wire serialisation; null when it cannot be parsed. */
fun decimalOrNull(text: String): BigDecimal? {
    val wire = toWireDecimal(text) ?: return null
    // A wire form that BigDecimal still rejects yields null instead of throwing.
    return runCatching { BigDecimal(wire) }.getOrNull()
}

/**
 * Is [text] a legal wastage percent? Legal means `0 <= p < 100`. Blank is legal.
 */
fun isLegalPercent(text: String): Boolean {
    if (text.isBlank()) return true
    val value = decimalOrNull(text) ?: return false
    // compareTo ignores scale, so "100.0" is rejected like "100", and "-0" passes because its
    // signum is zero.
    return value.signum() >= 0 && value.compareTo(BigDecimal(100)) < 0
}

/**
 * The wire percent for [text]: a blank percent is "0"; otherwise the canonical toWireDecimal, or "0"
 * when that yields nothing.
 */
fun wirePercent(text: String): String =
    if (text.isBlank()) "0" else (toWireDecimal(text) ?: "0")
