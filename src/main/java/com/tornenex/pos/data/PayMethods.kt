package com.tornenex.pos.data

import com.tornenex.pos.util.pickLang
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull

/**
 * The shift's **payment methods**: the fixed built-ins plus the shop's custom methods, as the cashier picks them at every
 * payment surface (checkout, pay-later, a refund's tender, an exchange's pay/refund legs, customer settle).
 */
object PayMethods {
    /** The always-present set: the fallback when nothing decodable was loaded, and the source of every non-custom entry. */
    val BUILTINS: List<PayMethod> = listOf(
        PayMethod("cash", "cash", "نقدًا", "Cash"),
        PayMethod("mada", "mada", "مدى", "mada"),
        PayMethod("card", "card", "شبكة", "Card"),
        PayMethod("transfer", "transfer", "تحويل", "Transfer"),
    )

    /** The built-in keys a custom key must never shadow or duplicate. `other` is the fallback bucket, handled separately. */
    private val BUILTIN_KEYS = BUILTINS.map { it.key }.toSet()
    /**
     * Kept apart from [BUILTINS], so it is never decoded into a shift's set and is only appended
     * by [offered].
     */
    val OTHER = PayMethod("other", "other", "أخرى", "Other")

    /** The kinds a custom method may declare. Cash is not among them, so a custom method never counts as cash. */
    val KINDS = setOf("card", "transfer", "other")

    /** The kind a custom method gets when it declares none, or one outside [KINDS]: the `other` bucket, never `cash`. */
    const val DEFAULT_KIND = "other"

    /** Keys reserved for server-side tenders; a custom method carrying one of them is dropped. */
    private val SERVER_TENDERS = setOf("cashback", "voucher", "online", "nominal")

    /** "No method": the cashier's initial choice when no preferred method is active, so they choose explicitly. */
    const val NONE = ""

    /** A non-null, non-blank primitive's trimmed content, else null. */
    private fun JsonElement?.str(): String? =
        (this as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content?.trim()?.takeIf { it.isNotEmpty() }

    /** A primitive's boolean value (a JSON boolean or the text "true" in any case), else false. */
    private fun JsonElement?.bool(): Boolean =
        (this as? JsonPrimitive)?.takeIf { it !is JsonNull }?.let { p ->
            p.booleanOrNull ?: (p.content.lowercase() == "true")
        } ?: false

    /** Decode a `methods` array into the shift's selectable methods (whitelisted: a malformed entry is skipped),
     *  de-duplicated on key. `other` is NOT included here; it is virtual and appended by [offered] only for payment
     *  surfaces. Falls back to [BUILTINS] if nothing is decodable. */
    fun decode(e: JsonElement?): List<PayMethod> {
        // Null, JsonNull or any non-array input gives the built-ins rather than an empty list.
        val arr = e as? JsonArray ?: return BUILTINS
        val out = mutableListOf<PayMethod>()
        for (el in arr) {
            val o = el as? JsonObject ?: continue
            val key = o["key"].str() ?: continue
            // The first entry for a key wins; later duplicates are dropped even when they differ
            // in labels or in the custom flag.
            if (out.any { it.key == key }) continue
            val isCustom = o["custom"].bool()
            val method = if (!isCustom) {
                // A non-custom entry only picks its built-in by key, so wire labels are ignored
                // and an unknown built-in key is skipped.
                BUILTINS.firstOrNull { it.key == key } ?: continue
            } else {
                // A custom key shares keyspace with the built-ins and must never displace one or double-appear.
                if (key in BUILTIN_KEYS || key == OTHER.key) continue
                // Server-side tender keys (cashback/voucher/online/nominal) are never selectable as custom methods.
                if (key in SERVER_TENDERS) continue
                // The Arabic label falls back to the English one; with neither, the entry is
                // skipped. The English label falls back to the Arabic one in turn.
                val ar = o["label_ar"].str() ?: o["label_en"].str() ?: continue
                // No kind, or an unknown one, on the wire: the fallback bucket, never `cash`.
                val kind = (o["method"].str() ?: o["kind"].str())?.lowercase()?.takeIf { it in KINDS } ?: DEFAULT_KIND
                // The constructor's second argument is the kind, which is what [wire] later sends
                // as `method`.
                PayMethod(key, kind, ar, o["label_en"].str() ?: ar, true)
            }
            out.add(method)
        }
        // An array that yields no entry, such as an empty one or one that is all malformed, gives
        // the built-ins just as a non-array does.
        return out.ifEmpty { BUILTINS }
    }

    /** Methods offered to the cashier at a payment surface: the shift's set plus virtual [OTHER] for surfaces that allow
     *  "another method", unless the set already carries it. */
    fun offered(methods: List<PayMethod>, withOther: Boolean): List<PayMethod> =
        if (withOther && methods.none { it.key == OTHER.key }) methods + OTHER else methods

    /** The cashier's initial method: [preferred] if it's active on the shift, else none; they choose explicitly. */
    fun initial(methods: List<PayMethod>, preferred: String?): String =
        if (preferred != null && methods.any { it.key == preferred }) preferred else NONE

    // ── Custom-key wire shaping: the one place a picked method becomes a payment's wire columns ──

    /** The custom [PayMethod] behind a wire `method` that might be a custom key, looked up in the loaded set, so a key
     *  that isn't active on the shift maps to null and the caller takes the unchanged built-in wire path. */
    fun custom(key: String?, methods: List<PayMethod>): PayMethod? =
        key?.let { k -> methods.firstOrNull { it.custom && it.key == k } }

    /** True iff [key] is the built-in cash method. A custom method is never cash here, whatever kind it declares. */
    fun isCash(key: String): Boolean = key == "cash"

    /** A row whose `method` is an active custom key goes out with the method's kind as `method`, plus its key and its
     *  label; anything else is returned unchanged. */
    fun wire(p: PaymentIn, methods: List<PayMethod>, arabic: Boolean): PaymentIn {
        // Keys that are not custom on this shift, including built-ins and `other`, return the same
        // instance, so callers may compare by reference.
        val m = custom(p.method, methods) ?: return p
        // The label is fixed in the language the cashier is using when the row is shaped.
        return p.copy(method = m.method, methodKey = m.key, methodLabel = m.label(arabic))
    }

    /** [wire] over a whole tender list; built-ins pass through as references, so tenants without custom methods send
     *  exactly the rows they built. */
    fun wire(rows: List<PaymentIn>, methods: List<PayMethod>, arabic: Boolean): List<PaymentIn> =
        rows.map { wire(it, methods, arabic) }

    /** Refund tenders: a custom-key entry carries the method's kind, its key and its label. */
    fun wireRefund(t: RefundTender, methods: List<PayMethod>, arabic: Boolean): RefundTender {
        val m = custom(t.method, methods) ?: return t
        return t.copy(method = m.method, methodKey = m.key, methodLabel = m.label(arabic))
    }

    /** Replacement tenders: shaped the same way as refund tenders. */
    fun wireReplace(t: ReplaceTender, methods: List<PayMethod>, arabic: Boolean): ReplaceTender {
        val m = custom(t.method, methods) ?: return t
        return t.copy(method = m.method, methodKey = m.key, methodLabel = m.label(arabic))
    }

    /** The method label a captured payment row carries (`method_label_ar`/`_en`), in the requested language, so a
     *  method no longer active still shows the channel it was paid with.
     *  Null for labelless rows: the caller words those by drawer bucket. */
    fun paidLabel(p: InvoicePayment, arabic: Boolean): String? {
        // The label is null only when both are blank. If one is present, [pickLang] decides
        // between the two, and an empty pick still maps to null.
        if (p.methodLabelAr.isNullOrBlank() && p.methodLabelEn.isNullOrBlank()) return null
        return pickLang(arabic, p.methodLabelAr, p.methodLabelEn).ifEmpty { null }
    }

    /** The default for a refund's tender choice. The keyed method the sale was paid with comes first if it's offered;
     *  otherwise [suggested], unless it isn't `other` and isn't offered, in which case the first offered method. */
    fun refundDefault(payments: List<InvoicePayment>, offered: List<PayMethod>, suggested: String): String {
        // Only an incoming row with a key counts; a refund row or a keyless built-in row can't
        // seed the default.
        val paid = payments.firstOrNull { !it.methodKey.isNullOrBlank() && it.direction == "in" }?.methodKey
        if (paid != null && offered.any { it.key == paid }) return paid
        if (suggested != OTHER.key && offered.none { it.key == suggested }) {
            // If nothing is offered at all, the unoffered suggestion is still returned, so the
            // result is never empty.
            return offered.firstOrNull()?.key ?: suggested
        }
        return suggested
    }

    /** The default tender for replacing a wrongly recorded payment: cash (or mada when the wrong one was cash) if
     *  offered and different from the wrong method, else the first offered method that differs from it. */
    fun seedReplacement(wrong: InvoicePayment, offered: List<PayMethod>): String {
        // A custom row goes out with its kind as `method` and its own key in `methodKey`, so the
        // key is compared first; rows without one fall back to the wire method.
        val wrongKey = wrong.methodKey?.takeIf { it.isNotBlank() } ?: wrong.method
        // Checked against the wire `method`, so a wrong custom row of any kind still prefers cash,
        // since no custom kind is ever `cash`.
        val preferred = if (wrong.method == "cash") "mada" else "cash"
        return when {
            // The preferred method must be offered and must also differ from the wrong key.
            // Otherwise the first differing method is used, then the first offered, then the
            // preferred method even when it is not offered.
            preferred != wrongKey && offered.any { it.key == preferred } -> preferred
            else -> offered.firstOrNull { it.key != wrongKey }?.key
                ?: offered.firstOrNull()?.key ?: preferred
        }
    }
}
