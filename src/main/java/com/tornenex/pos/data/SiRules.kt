package com.tornenex.pos.data

import com.tornenex.pos.util.TicketRules
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * The pure half of the supplier-invoice screen: validating the review-form fields,
 * turning them into the form body, and reading the SI id back. Also the stock-link
 * choice (`link_kind`/`link_id`, only ever attached together).
 *
 * Deliberately pure with no android.* import, so the field rules live here and the
 * screen calls these instead of re-stating the rule inline - the same arrangement
 * as [TicketRules].
 */
object SiRules {

    /**
     * A money field parsed forgivingly - digits normalized first via [TicketRules].
     * Blank is null, not an error. Negative or unparsable input resolves to
     * [Double.NaN] instead of a plausible-looking value - [problem] treats that as
     * unreadable, rather than silently turning "-5" into "5".
     */
    fun amount(raw: String): Double? {
        // Trimming before normalizing means surrounding spaces alone count as blank and yield
        // null.
        val trimmed = TicketRules.normalizeDigits(raw.trim())
        if (trimmed.isEmpty()) return null
        val value = trimmed.toDoubleOrNull()
        // Returning NaN rather than null keeps "blank" and "bad" distinct: null means omitted, NaN
        // means the user typed something that cannot be sent.
        return if (value == null || value < 0.0) Double.NaN else value
    }

    /**
     * The first thing blocking the form, or null when it can be sent. Checked in order:
     * an upload in progress ([busy]), a missing file when one is [required], a missing
     * supplier once files are attached, then an unreadable total or VAT amount.
     */
    fun problem(
        busy: Boolean,
        files: Int,
        required: Boolean,
        supplierId: String,
        total: String,
        vat: String,
    ): SiProblem? = when {
        busy -> SiProblem.UPLOADING
        // With files attached but not required, this is skipped and the supplier check below still
        // applies.
        required && files == 0 -> SiProblem.FILE_REQUIRED
        files > 0 && supplierId.isBlank() -> SiProblem.SUPPLIER_REQUIRED
        // A null amount (blank field) compares false here, so blank total or VAT never blocks
        // sending; only NaN from a negative or unparsable entry does.
        amount(total)?.isNaN() == true || amount(vat)?.isNaN() == true ->
            SiProblem.AMOUNT_UNREADABLE
        else -> null
    }

    /** A trimmed text field; blank fields go out as JSON `null`. */
    private fun text(s: String): JsonElement =
        s.trim().takeIf { it.isNotEmpty() }?.let { JsonPrimitive(it) } ?: JsonNull

    /** The review-form fields as JSON; blank text and blank amounts become `null`. */
    fun facts(
        invoiceNo: String,
        invoiceDate: String,
        total: String,
        vat: String,
        note: String,
    ): JsonObject = buildJsonObject {
        put("invoice_no", text(invoiceNo))
        put("invoice_date", text(invoiceDate))
        // A NaN amount reaching here would be passed to WireNumber unchanged; callers are expected
        // to have cleared the form through problem first.
        put("total_inc_vat", amount(total)?.let { JsonPrimitive(WireNumber.of(it, 2)) } ?: JsonNull)
        put("vat_amount", amount(vat)?.let { JsonPrimitive(WireNumber.of(it, 2)) } ?: JsonNull)
        put("note", text(note))
    }

    /**
     * The parsed facts plus the supplier and document ids, as the form body. The
     * stock-link fields are appended only when both [linkKind] and [linkId] are given;
     * otherwise the body carries neither key.
     */
    fun body(
        supplierId: String,
        documentIds: List<String>,
        facts: JsonObject,
        linkKind: String? = null,
        linkId: String? = null,
    ): JsonObject = buildJsonObject {
        // Facts are copied first so the supplier and document keys written after them win if a
        // facts object ever carries the same key.
        facts.forEach { (k, v) -> put(k, v) }
        put("supplier_id", JsonPrimitive(supplierId))
        put("document_ids", JsonArray(documentIds.map { JsonPrimitive(it) }))
        // Both must be present; a kind without an id, or the reverse, drops the link entirely
        // rather than sending half of it.
        if (linkKind != null && linkId != null) {
            put("link_kind", JsonPrimitive(linkKind))
            put("link_id", JsonPrimitive(linkId))
        }
    }

    /** The SI id out of the reply; null when the reply is not an object with a non-blank `id`. */
    fun idOf(reply: JsonElement?): String? =
        runCatching { reply?.jsonObject?.get("id")?.jsonPrimitive?.content }
            .getOrNull()
            ?.takeIf { it.isNotBlank() }
}
