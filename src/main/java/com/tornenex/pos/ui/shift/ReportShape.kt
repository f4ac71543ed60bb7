package com.tornenex.pos.ui.shift

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

object ReportShape {

    /** Keys whose figures are plain counts rather than money. */
    val PLAIN_KEYS = setOf(
        "count", "counts", "lines", "documents", "superseded", "disagreements",
        "qty", "quantity", "items", "z_number", "year",
        "voided_orders", "loyalty_exceptions", "members", "rows", "vat_rate",
        "low", "stocktakes",
        "opening", "received", "sold", "wasted", "count_diff", "other_moves",
        "closing",
    )

    /** One figure from a report value: either a bare number, or an object
     *  with a `value` and the formula it came from in two languages. Null
     *  when the element is neither. */
    fun figure(key: String, raw: JsonElement, plain: Boolean): ReportFigure? {
        if (raw is JsonPrimitive) {
            val bare = raw.numberOrNull() ?: return null
            // A bare number has no formula, so only the key list can mark it plain.
            return ReportFigure(bare, null, null, plain || isPlain(key, null))
        }
        val obj = raw as? JsonObject ?: return null
        // An object without `value` is not a figure; one whose `value` is non-numeric still yields
        // a figure with a null value.
        if (!obj.containsKey("value")) return null
        val from = (obj["from"] as? JsonPrimitive)?.takeIf { it.isString }?.content
        val fromAr = (obj["from_ar"] as? JsonPrimitive)?.takeIf { it.isString }?.content
        val value = (obj["value"] as? JsonPrimitive)?.numberOrNull()
        // The caller's `plain` flag wins; otherwise the formula or key decides.
        return ReportFigure(value, from, fromAr, plain || isPlain(key, from))
    }

    /** A count when the formula counts rows or sums quantities, or when the
     *  key is one of the known count keys. */
    fun isPlain(key: String, from: String?): Boolean {
        // A formula overrides the key: any key whose `from` counts rows or sums `.qty` is shown as
        // a count.
        if (from != null && (from.contains("count(") || from.contains(".qty"))) return true
        return key in PLAIN_KEYS
    }
}
