package com.tornenex.pos.ui.shift

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

/** An unquoted `true` or `false`; null for strings and everything else. */
fun JsonPrimitive.boolOrNull(): Boolean? = when {
    // Quoted "true" must stay a string, so the string check runs before the content match.
    isString -> null
    content == "true" -> true
    content == "false" -> false
    else -> null
}

/** A finite number, whether the primitive is quoted or not. JSON null,
 *  booleans, non-numeric text, NaN and infinities all give null. */
fun JsonPrimitive.numberOrNull(): Double? = when {
    this is JsonNull -> null
    // A bare true or false has content that is not a number anyway; this keeps booleans out
    // explicitly.
    boolOrNull() != null -> null
    else -> content.toDoubleOrNull()?.takeIf { it.isFinite() }
}
