package com.tornenex.pos.ui.shift

import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Report label vocabulary: the machine keys a data-only report payload
 * carries, their display order, and how a key resolves to a display word.
 */
object ReportLabels {

    /**
     * Payload keys that are not rendered as body lines: transport and
     * context fields, the payload's own label dictionaries, and notes.
     */
    val SKIPPED: Set<String> = setOf(
        "report",
        "place_id",
        "window",
        "provenance",
        "unavailable",
        "group",
        "labels_ar",
        "labels_en",
        "expected_parts",
        "free_items",
        "notes",
    )

    /**
     * The pattern checks shape only, not calendar validity. For example, "2024-13-45" still counts
     * as a day key and names itself.
     */
    private val ISO_DAY = Regex("^\\d{4}-\\d{2}-\\d{2}$")

    /**
     * Inner-dictionary keys whose leaves are counts rather than money amounts.
     */
    val COUNTING_CONTAINERS: Set<String> = setOf(
        "counts",
        "by_type",
        "by_subtype",
        "by_zatca_state",
        "by_state",
    )

    /**
     * One naming family: the Arabic and the English key of the same name;
     * a single-language key has no Arabic side.
     */
    data class Family(val ar: String?, val en: String?)

    /**
     * Within a family the Arabic key is listed before the English key, and NAMING_KEYS keeps that
     * order. For example, "name_ar" comes before "name_en".
     */
    val NAMING_FAMILIES: List<Family> = listOf(
        Family(null, "label"),
        Family("name_ar", "name_en"),
        Family(null, "name"),
        Family("method_ar", "method_en"),
        Family(null, "method"),
    )

    /** Every naming key declared by [NAMING_FAMILIES], in family order. */
    val NAMING_KEYS: List<String> = NAMING_FAMILIES.flatMap { listOfNotNull(it.ar, it.en) }

    /** Identifier keys that carry no display meaning of their own. */
    val IDENTITY_KEYS: List<String> = listOf(
        "key", "id", "recipe_version_id", "stock_item_id", "product_id",
        "menu_ref", "sku", "member_ref", "device_id", "shift_id", "original_invoice_id",
    )

    /** Known keys in their display order. */
    val NAMED: List<String> = listOf(
        "totals", "gross_sales", "refunds", "debit_notes", "net_sales",
        "net_excl_vat", "vat", "discounts", "service_charge", "tips",
        "rows", "counts", "documents", "superseded", "by_type",
        "by_subtype", "by_zatca_state", "gross", "net", "qty",
        "lines", "sales", "by_day", "categories", "vat_category",
        "vat_rate", "taxable", "tax", "output_tax", "input_tax",
        "difference", "not_lodged", "tenders", "direction", "amount",
        "credit_notes", "payable", "original_number", "zatca_state",
        "issued_at", "recipes", "cogs", "revenue", "margin",
        "total_cogs", "total_revenue", "total_margin",
        "waste", "total_waste", "reasons", "by_reason", "reason",
        "items", "value", "cost", "count", "total", "total_value",
    )

    /** Position of each key in [NAMED]. */
    private val RANK: Map<String, Int> = NAMED.withIndex().associate { (i, k) -> k to i }

    /** Payload key of the Arabic or the English label dictionary. */
    fun vocabularyKey(arabic: Boolean): String = if (arabic) "labels_ar" else "labels_en"

    /** Combines the local vocabulary with the payload's label dictionary.
     * For Arabic and English the payload words lead and `local` fills the
     * gaps; for any other language `local` leads and the payload fills in.
     * Blank words are ignored. */
    fun merged(local: Map<String, String>, payload: JsonObject, lang: String): Map<String, String> {
        // When the payload has no dictionary for the chosen language, or the dictionary is not an
        // object, this stays empty and the result is the local words alone.
        val vocab = mutableMapOf<String, String>()
        (payload[vocabularyKey(lang == "ar")] as? JsonObject)?.forEach { (key, value) ->
            val word = (value as? JsonPrimitive)?.takeIf { it.isString }?.content
            // Non-string primitives, nested objects and blank strings are dropped, so a payload
            // word is never empty.
            if (!word.isNullOrBlank()) vocab[key] = word
        }
        // Any language other than Arabic or English is treated as a worker language, so the local
        // vocabulary takes priority over the payload's dictionary.
        val worker = lang != "ar" && lang != "en"
        val first = if (worker) local else vocab
        val second = if (worker) vocab else local
        // LinkedHashMap keeps the leading map's insertion order, and the second map only appends
        // the keys still missing, so the leading side always wins a clash.
        val out = LinkedHashMap(first)
        // The blank check is needed here because local words are never filtered, unlike payload
        // words. For example, a blank local "vat" is dropped while a non-blank payload "vat" fills
        // in.
        second.forEach { (key, word) -> if (key !in out && word.isNotBlank()) out[key] = word }
        return out
    }

    /** A dictionary key that is data rather than vocabulary: a day
     * (`yyyy-MM-dd`) or a plain number. */
    fun isDataKey(key: String): Boolean =
        ISO_DAY.matches(key) || (key.isNotEmpty() && key.all { it in '0'..'9' })

    /** The vocabulary word for a key; without one, a data key names itself
     * and any other key resolves to null. */
    fun name(key: String, labels: Map<String, String>): String? =
        labels[key].takeUnless { it.isNullOrBlank() }
            ?: key.takeIf { isDataKey(key) }

    /** Sorts keys by their rank in [NAMED], unknown keys last, ties by name. */
    fun ordered(keys: Collection<String>): List<String> =
        keys.sortedWith(compareBy({ RANK[it] ?: Int.MAX_VALUE }, { it }))
}
