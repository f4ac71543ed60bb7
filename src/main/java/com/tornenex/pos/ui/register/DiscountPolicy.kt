/*
 * Holds the discount rules for the register and builds them from a JSON object with "policy", "me"
 * and "vat" sections. from reads each key and falls back to the constructor default when a key is
 * missing, null or of the wrong type, so a partial payload still gives a full policy. limit then
 * picks the percent and amount ceilings, using the approver_max pair when "me" marks the user as
 * an approver.
 */
package com.tornenex.pos.ui.register

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonPrimitive

/** Discount policy, role-aware: an approver gets the approver_max limits. */
data class DiscountPolicy(
    val line: DiscountCeiling = DiscountCeiling(),
    val bill: DiscountCeiling = DiscountCeiling(),
    val modes: List<String> = listOf("percent", "amount"),
    /** Base of an amount-mode discount: incl | excl. Defaults to incl. */
    val amountVatBase: String = "incl",
    val reasons: List<DiscountReason> = emptyList(),
    val reasonRequired: Boolean = true,
    val allowOther: Boolean = true,
    val approval: Boolean = true,
    val approverMaxPct: Double = 100.0,
    val approverMaxSar: Double = 0.0,
    val quickPcts: List<Double> = listOf(5.0, 10.0, 15.0, 20.0, 25.0, 50.0),
    /** Gets the approver_max limits. */
    val approver: Boolean = false,
    val vatOn: Boolean = false,
    val vatRate: Double = 0.0,
) {
    /** Effective ceiling for the current role (line or bill). */
    fun limit(line: Boolean): Pair<Double, Double> {
        // The allow flag of the chosen ceiling is not read here, only its two maxima.
        val c = if (line) this.line else bill
        // The approver pair overrides both ceilings, so with the defaults an approver gets (100.0,
        // 0.0) for either line or bill.
        return if (approver) approverMaxPct to approverMaxSar else c.maxPct to c.maxSar
    }

    companion object {
        fun from(o: kotlinx.serialization.json.JsonObject): DiscountPolicy {
            // Missing or non-object sections become empty objects, so every lookup below yields
            // null and takes its default.
            val pol = o["policy"] as? JsonObject ?: JsonObject(emptyMap())
            val me = o["me"] as? JsonObject ?: JsonObject(emptyMap())
            val vat = o["vat"] as? JsonObject ?: JsonObject(emptyMap())
            fun ceil(k: String): DiscountCeiling {
                // A line or bill entry that is absent or not an object gives the default ceiling:
                // allowed, 100 percent, 0.
                val c = pol[k] as? JsonObject ?: return DiscountCeiling()
                return DiscountCeiling(
                    allow = c["allow"]?.jsonPrimitive?.booleanOrNull ?: true,
                    maxPct = c["max_pct"]?.jsonPrimitive?.doubleOrNull ?: 100.0,
                    maxSar = c["max_sar"]?.jsonPrimitive?.doubleOrNull ?: 0.0,
                )
            }
            // Entries that are not objects, have no string key, or have a blank key are dropped
            // rather than failing the whole parse.
            val reasons = (pol["reasons"] as? kotlinx.serialization.json.JsonArray).orEmpty().mapNotNull { r ->
                val ro = r as? JsonObject ?: return@mapNotNull null
                val key = ro["key"]?.jsonPrimitive?.contentOrNull ?: return@mapNotNull null
                if (key.isBlank()) return@mapNotNull null
                // The ar and en labels default to empty text and the note flag to false.
                DiscountReason(key, ro["ar"]?.jsonPrimitive?.contentOrNull ?: "", ro["en"]?.jsonPrimitive?.contentOrNull ?: "", ro["note"]?.jsonPrimitive?.booleanOrNull ?: false)
            }
            // Both lists fall back to their defaults when the array is missing, or when filtering
            // leaves it empty, such as an array of only nulls.
            return DiscountPolicy(
                line = ceil("line"),
                bill = ceil("bill"),
                modes = (pol["modes"] as? kotlinx.serialization.json.JsonArray)?.mapNotNull { it.jsonPrimitive.contentOrNull }?.ifEmpty { null } ?: listOf("percent","amount"),
                amountVatBase = pol["amount_vat_base"]?.jsonPrimitive?.contentOrNull ?: "incl",
                reasons = reasons,
                reasonRequired = pol["reason_required"]?.jsonPrimitive?.booleanOrNull ?: true,
                allowOther = pol["allow_other"]?.jsonPrimitive?.booleanOrNull ?: true,
                approval = pol["approval"]?.jsonPrimitive?.booleanOrNull ?: true,
                approverMaxPct = pol["approver_max_pct"]?.jsonPrimitive?.doubleOrNull ?: 100.0,
                approverMaxSar = pol["approver_max_sar"]?.jsonPrimitive?.doubleOrNull ?: 0.0,
                quickPcts = (pol["quick_pcts"] as? kotlinx.serialization.json.JsonArray)?.mapNotNull { it.jsonPrimitive.doubleOrNull }?.ifEmpty { null } ?: listOf(5.0,10.0,15.0,20.0,25.0,50.0),
                approver = me["approver"]?.jsonPrimitive?.booleanOrNull ?: false,
                vatOn = vat["on"]?.jsonPrimitive?.booleanOrNull ?: false,
                vatRate = vat["rate"]?.jsonPrimitive?.doubleOrNull ?: 0.0,
            )
        }
        /**
         * Equal to a policy built from an empty JSON object, since from uses the same defaults.
         */
        val FALLBACK = DiscountPolicy()
    }
}
