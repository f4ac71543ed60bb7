/*
 * Turns typed text or a Double into one plain decimal spelling for the wire, sharing plain for
 * zero and trailing zeros.
 */
package com.tornenex.pos.data

import java.math.BigDecimal

/**
 * The canonical wire text of a typed decimal: trimmed, parsed exactly and written without
 * exponent or trailing zeros ("1.50" → "1.5", "2.0" → "2", "-0" → "0"). Null when [text] is not a
 * plain decimal number.
 */
fun toWireDecimal(text: String): String? {
    val t = text.trim()
    // BigDecimal would also take exponents and a leading '+'; the wire takes plain decimals only.
    if (t.isEmpty() || t.any { !(it.isDigit() && it < '\u0080') && it != '.' && it != '-' }) return null
    // Texts that pass the filter but are malformed, such as "-", "." or "1.2.3", throw here and
    // give null.
    val n = runCatching { BigDecimal(t) }.getOrNull() ?: return null
    return plain(n)
}

/**
 * A figure's wire text from its shortest decimal spelling, so 0.1 is "0.1" and 2.0 is "2";
 * NaN and infinities throw NumberFormatException.
 */
fun toWireDecimal(value: Double): String = plain(BigDecimal(value.toString()))

/**
 * Any zero, such as "0.000" or "-0", is written as "0" directly.
 */
private fun plain(n: BigDecimal): String =
    if (n.signum() == 0) "0" else n.stripTrailingZeros().toPlainString()
