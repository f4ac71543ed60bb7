package com.tornenex.pos.ui

import com.tornenex.pos.data.toWireDecimal
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

/**
 * Whole number, or null when the text is not a number, is fractional or does not fit an Int.
 */
internal fun wholeOrNull(text: String): Int? {
    val n = decimalOrNull(text) ?: return null
    // Strips trailing zeros first, so "5.0" and "5.00" count as whole while "5.5" does not.
    if (n.stripTrailingZeros().scale() > 0) return null
    // Values beyond Int range make intValueExact throw; they become null instead.
    return try { n.intValueExact() } catch (_: Throwable) { null }
}

/** Zero or positive, or blank. */
internal fun isLegalQuantity(text: String): Boolean {
    if (text.isBlank()) return true
    val n = decimalOrNull(text) ?: return false
    // Zero passes; only a negative value is refused.
    return n.signum() >= 0
}

/** A blank or unreadable field is sent as JsonNull rather than omitted. */
internal fun wireDecimalOrClear(text: String): JsonElement =
    if (text.isBlank()) JsonNull else toWireDecimal(text)?.let { JsonPrimitive(it) } ?: JsonNull

/**
 * Blank, fractional or oversized text is sent as JsonNull, which clears the field.
 */
internal fun wireWholeOrClear(text: String): JsonElement {
    if (text.isBlank()) return JsonNull
    val n = wholeOrNull(text) ?: return JsonNull
    return JsonPrimitive(n)
}
