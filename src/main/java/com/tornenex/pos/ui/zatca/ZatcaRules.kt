/*
 * Stateless helpers for the ZATCA screens. category trims and upper-cases its code, so " z " is
 * zero-rated. accepted compares a lower-cased outcome, so "ACCEPTED_WITH_WARNINGS" counts. lines
 * flattens the authority's messages recursively and drops JSON nulls and blank results.
 */
package com.tornenex.pos.ui.zatca

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * The ZATCA screens' rules: the VAT category of a code, which counts alarm, which submission
 * outcomes count as accepted, and the authority's messages laid out as lines.
 */
object ZatcaRules {
    /** A VAT category as ZATCA codes it: S standard, Z zero-rated, E exempt, O out of scope. */
    enum class Category { STANDARD, ZERO, EXEMPT, OUT_OF_SCOPE }

    /** The category of a code; an unknown or blank code is the standard rate. */
    fun category(code: String): Category = when (code.trim().uppercase()) {
        "Z" -> Category.ZERO
        "E" -> Category.EXEMPT
        "O" -> Category.OUT_OF_SCOPE
        else -> Category.STANDARD
    }

    /** A status count alarms once anything is in it. */
    fun alarms(n: Int): Boolean = n > 0

    /** Whether the authority took the document: cleared, reported or accepted (with warnings too). */
    fun accepted(outcome: String): Boolean =
        outcome.lowercase().let { it == "cleared" || it == "reported" || it.startsWith("accepted") }

    /**
     * One line per message. A string stays as sent; an object gives "code: message" from the
     * fields ZATCA uses (code, message), else its JSON; an array gives one line per entry.
     */
    fun lines(raw: List<JsonElement>): List<String> = raw.flatMap { e ->
        when (e) {
            is JsonNull -> emptyList()
            is JsonPrimitive -> listOf(e.content)
            is JsonArray -> lines(e)
            is JsonObject -> {
                // JsonNull is itself a JsonPrimitive, so the takeIf keeps a null field from
                // turning into the text "null"; a numeric code still yields its digits.
                val code = (e["code"] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
                val message = (e["message"] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
                // Example: {"code":"E1","message":"Bad date"} gives "E1: Bad date", {"code":"E1"}
                // gives "E1", and {"detail":"x"} falls through to its JSON text.
                listOf(
                    when {
                        code != null && message != null -> "$code: $message"
                        message != null -> message
                        code != null -> code
                        else -> e.toString()
                    },
                )
            }
        }
    }.filter { it.isNotBlank() }
}
