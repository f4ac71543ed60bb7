package com.tornenex.pos.offline

import com.tornenex.pos.data.CreditNoteIssueBody
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.InvoiceLine
import com.tornenex.pos.data.InvoicePayment
import com.tornenex.pos.data.InvoiceTotals
import com.tornenex.pos.data.RefundQuote
import com.tornenex.pos.data.RefundTender
import com.tornenex.pos.data.ReturnQuoteLine
import com.tornenex.pos.util.TicketRules
import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Refunds made without a connection: which invoices qualify, what is still
 * returnable, the quote shown for it and the signed local refund record.
 */
object OfflineRefund {

    /** Why [inv] can't be refunded offline, or null when it can. */
    fun refusal(inv: Invoice): String? {
        // Both the flag and the type code are checked so a credit note is refused even if only one
        // of them is set.
        if (inv.isCreditNote() || inv.typeCode == "383") return NOTE_AR
        if (inv.deemedSupply) return DEEMED_AR
        if (!inv.isSimplified()) return STANDARD_AR
        if (!inv.supersededBy.isNullOrBlank()) return SUPERSEDED_AR
        // Amounts below half a halala count as zero, absorbing floating-point residue in stored
        // totals.
        if (inv.totals.discountGross > 0.004 || inv.lines.any { it.lineDiscountGross > 0.004 }) {
            return DISCOUNT_AR
        }
        if (inv.totals.serviceChargeGross > 0.004 ||
            inv.lines.any { it.kind == "service_charge" }
        ) return SERVICE_AR
        // Only incoming payments matter; an outgoing leg of the same method does not block the
        // refund.
        if (inv.payments.any { it.method.trim().lowercase() in SERVER_PAID && it.direction == "in" }) {
            // Customer balance and vouchers can only be reversed by the server.
            return CARD_AR
        }
        if (inv.orderId.isNullOrBlank()) return UNKNOWN_AR
        // Every returnable line needs an order-line id and a known credited quantity, otherwise
        // remaining() could not tell how much is left.
        if (inv.lines.any { refundable(it) && (it.orderLineId.isNullOrBlank() || it.creditedQty == null) }) {
            return UNKNOWN_AR
        }
        return null
    }

    /** Lines that can, in principle, be returned. */
    fun refundable(ln: InvoiceLine): Boolean =
        !ln.isFree && ln.settledBy.isNullOrBlank() && ln.kind != "service_charge"

    /**
     * What is still returnable = sold − previously credited − credited by earlier
     * offline refunds of the same sale that have not synced yet. Keyed by
     * cache-line id, ready for the quote.
     */
    fun remaining(
        inv: Invoice,
        refunds: List<TempRefund>,
    ): Map<String, Double> {
        // For a cached invoice (not a temporary one) with a known cache time, only
        // refunds queued after that time count; a refund whose time can't be read
        // still counts. Otherwise every unsynced refund of the sale counts.
        val keptAt = inv.keptAt?.let { runCatching { Instant.parse(it) }.getOrNull() }
        val owed = refunds.filter { r ->
            if (!r.originalOrderId.equals(inv.orderId, ignoreCase = true)) return@filter false
            // A cached invoice's own credited quantities already include refunds synced before it
            // was kept, so only later ones are subtracted; a temporary invoice starts with zero
            // credited and needs every unsynced refund.
            if (inv.temporary == null && keptAt != null) {
                // An unreadable queue time keeps the refund in the count, so a damaged record can
                // only shrink what is returnable, never inflate it.
                val queuedAt = runCatching { Instant.parse(r.at) }.getOrNull() ?: return@filter true
                queuedAt.isAfter(keptAt)
            } else {
                true
            }
        }
        val used = mutableMapOf<String, Double>()
        for (r in owed) {
            for (l in r.lines) {
                val k = l.orderLineId.lowercase()
                used[k] = (used[k] ?: 0.0) + l.qty
            }
        }
        return inv.lines.filter { refundable(it) }.associate { ln ->
            val water = (ln.orderLineId ?: ln.id).lowercase()
            val left = ln.qty - (ln.creditedQty ?: 0.0) - (used[water] ?: 0.0)
            // A leftover at or below 0.0005 is floating-point noise from the subtractions and
            // reads as nothing left; a negative leftover (over-credited) is also clamped to zero,
            // so callers never see a negative quantity.
            ln.id to if (left > 0.0005) left else 0.0
        }
    }

    /**
     * Refund total for a selection of units: unit price × qty per line, rounded
     * to 2 dp per line, summed, then cash-rounded with [cashStep].
     */
    fun amount(picked: List<Pair<InvoiceLine, Double>>, cashStep: Double?): Double {
        var gross = BigDecimal.ZERO
        for ((ln, q) in picked) {
            // Going through toString keeps the decimal the Double prints as, e.g. 2.3 × 3 = 6.9
            // exactly rather than the binary expansion of 2.3.
            val q2 = BigDecimal(ln.unitPriceGross.toString()).multiply(BigDecimal(q.toString()))
            // Each line is rounded before summing so the total equals the sum of the per-line
            // amounts stored on the refund record; e.g. 0.335 × 1 twice gives 0.34 + 0.34 = 0.68,
            // not 0.67.
            gross = gross.add(q2.setScale(2, RoundingMode.HALF_UP))
        }
        // The sum is already 2 dp; cash rounding is applied once to the whole, never per line.
        return TicketRules.cashRound(gross.setScale(2, RoundingMode.HALF_UP).toDouble(), cashStep)
    }

    /**
     * The quote shown for a refund: the total from [amount], the refund means of
     * the first incoming payment and what each line still has to return.
     */
    fun quote(
        inv: Invoice,
        picked: List<Pair<InvoiceLine, Double>>,
        cashStep: Double?,
        remaining: Map<String, Double>,
    ): RefundQuote {
        val payable = amount(picked, cashStep)
        // Only the first incoming payment sets the refund means; a split-tender sale still gets a
        // single means.
        val means = inv.payments.firstOrNull { it.direction == "in" }?.let { meansOf(it) }
        return RefundQuote(
            payable = money(payable),
            taxExclusive = "0.00",
            defaultMeans = listOfNotNull(means),
            remaining = remaining.mapValues { qtyText(it.value) },
        )
    }

    /** Payment method → refund means code; anything unknown refunds as cash. */
    private fun meansOf(p: InvoicePayment): String = when (p.method.trim().lowercase()) {
        "cash" -> "10"
        "card", "mada" -> "48"
        "transfer" -> "30"
        "other" -> "1"
        else -> "10"
    }

    /** An amount as fixed 2-dp half-up text. */
    fun money(v: Double): String = BigDecimal(v.toString()).setScale(2, RoundingMode.HALF_UP).toPlainString()

    /** A quantity as plain decimal text with no exponent and no trailing zeros. */
    private fun qtyText(v: Double): String = BigDecimal(v.toString()).stripTrailingZeros().toPlainString()

    const val NOTE_AR = "إشعار دائن ما يُرجع."
    const val DEEMED_AR = "هدية مسجّلة كتوريد اعتباري — ما تُرجع."
    const val STANDARD_AR = "إرجاع الفاتورة الضريبية للمنشآت يحتاج الاتصال."
    const val SUPERSEDED_AR = "هذه الفاتورة صدرت بدلها فاتورة جديدة — إرجاعها يحتاج الاتصال."
    const val DISCOUNT_AR = "الفاتورة فيها خصم — إرجاعها يحتاج الاتصال."
    const val SERVICE_AR = "الفاتورة فيها رسوم خدمة — إرجاعها يحتاج الاتصال."
    const val CARD_AR = "الفاتورة مدفوعة من رصيد العميل أو بقسيمة — إرجاعها يحتاج الاتصال."
    const val UNKNOWN_AR = "هذه الفاتورة ما هي محفوظة كاملة على الجهاز — إرجاعها يحتاج الاتصال."
    const val NOTHING_LEFT_AR = "ما بقي في الفاتورة شي يُرجع بدون اتصال."
    const val NOT_KEPT_AR = "ما انحفظ الإرجاع المؤقت على الجهاز — ما تم الإرجاع. حاول مرة ثانية."
    const val WHO_AR = "الإرجاع بدون اتصال يحتاج صلاحية الإرجاع."
    const val TITLE_AR = "إرجاع مؤقت — ليس إشعارًا دائنًا ضريبيًا"
    const val PAPER_NOTE_AR = "الإشعار الدائن يصدر تلقائيًا عند عودة الاتصال"

    // ---------------- the local record ----------------

    private val UUID_SHAPE =
        Regex("^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$")

    /** Payment methods whose refund needs the server. */
    private val SERVER_PAID: Set<String> = setOf("cashback", "voucher")

    /**
     * Day and time are formatted in the Riyadh zone with US locale so digits stay Western whatever
     * the device settings.
     */
    private val CLOCK_DAY: DateTimeFormatter =
        DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US).withZone(ZoneId.of("Asia/Riyadh"))

    private val CLOCK_TIME: DateTimeFormatter =
        DateTimeFormatter.ofPattern("HH:mm:ss", Locale.US).withZone(ZoneId.of("Asia/Riyadh"))

    /**
     * Build the local refund record: a sealed credit-note request plus the lines
     * to show. [picked] is (cached line, qty).
     */
    fun build(
        clientRef: String,
        placeId: String,
        deviceKey: String,
        tillCode: String?,
        counter: OfflineQueue.Counter,
        receiptN: Int,
        at: Instant,
        original: Invoice,
        picked: List<Pair<InvoiceLine, Double>>,
        reason: String,
        restock: Boolean,
        waste: Boolean,
        wasteReason: String,
        tender: List<RefundTender>,
        total: Double,
        /** The cashier's id, kept only when it has the shape of a UUID; it rides
         *  outside the signature. */
        cashier: String? = null,
        /** Stored on the record as the account that authorized the refund. */
        accountId: String? = null,
    ): TempRefund {
        // The sequence continues the device chain; the seal covers the new seq together with the
        // previous link, so records must be built and stored in order.
        val seq = counter.lastSeq + 1
        val receiptNo = OfflineRules.receiptNo(tillCode, at, receiptN)
        val orderId = original.orderId ?: ""
        // Returned lines are identified by order-line id when known, falling back to the
        // cache-line id, the same key remaining() subtracts under.
        val returned = picked.map { (ln, q) -> (ln.orderLineId ?: ln.id) to q }

        val sealReturned = returned.map { (id, q) ->
            OfflineSeal.Returned(id, BigDecimal(q.toString()))
        }
        // BigDecimal is built from the tender amount as given, so the sealed value matches the
        // text sent in payments.
        val tSeal = tender.map { OfflineSeal.Tender(it.method, it.methodKey, BigDecimal(it.amount)) }
        val msg = OfflineSeal.refundMessage(
            orderId, clientRef, receiptNo, at, counter.chain, seq, counter.prev,
            restock, waste, sealReturned, tSeal,
        )
        // The cashier id is not in the message, so it can be dropped or normalized without
        // breaking the seal.
        val mac = OfflineSeal.sign(OfflineSeal.tillKey(deviceKey), msg)
        // The same instant is sealed from at and stored as millisecond ISO text; both must come
        // from this one value.
        val atStr = OfflineRules.isoMillis(at)

        val issue = CreditNoteIssueBody(
            lines = returned.map { (id, q) -> ReturnQuoteLine(id, qtyText(q)) },
            reason = reason,
            restock = restock,
            waste = waste,
            wasteReason = wasteReason,
            refundPayments = tender,
            clientRef = clientRef,
            offline = OfflineRefundBlock(
                at = atStr,
                receiptNo = receiptNo,
                chain = counter.chain,
                seq = seq,
                prev = counter.prev,
                mac = mac,
                cashier = cashier?.lowercase()?.takeIf { UUID_SHAPE.matches(it) },
            ),
        )
        // amount is the caller's total, not recomputed here; per-line amounts below skip cash
        // rounding, so their sum may differ from it by the rounding step.
        return TempRefund(
            clientRef = clientRef,
            placeId = placeId,
            chain = counter.chain,
            seq = seq,
            mac = mac,
            receiptNo = receiptNo,
            at = atStr,
            total = total,
            originalOrderId = orderId,
            originalNumber = original.number,
            lines = picked.map { (ln, q) ->
                TempRefundLine(
                    orderLineId = ln.orderLineId ?: ln.id,
                    name = ln.nameAr.ifBlank { ln.nameEn ?: "" },
                    qty = q,
                    /** priced like [amount], without cash rounding. */
                    gross = amount(listOf(ln to q), null),
                    vatCategory = ln.vatCategory,
                    vatRate = ln.vatRate,
                )
            },
            credit = issue,
            accountId = accountId,
        )
    }

    /**
     * Render an unsynced offline sale as an [Invoice]; voided draft lines are
     * left out, the rest keep their position in the draft.
     */
    fun asInvoice(sale: TempSale, key: String): Invoice {
        val at = runCatching { Instant.parse(sale.at) }.getOrNull()
        // Voided lines are dropped but the index i still counts them, so lineNo and the sale.lines
        // lookup follow the draft's original positions.
        val lines = sale.draft.lines.mapIndexedNotNull { i, ln ->
            if (ln.voided == true) return@mapIndexedNotNull null
            val unit = ln.unitPriceGross ?: 0.0
            // gross of this line, priced the same way as a refund line
            val gross = amount(listOf(InvoiceLine(unitPriceGross = unit) to ln.qty), null)
            val sent = sale.lines.getOrNull(i)
            InvoiceLine(
                id = ln.id,
                lineNo = i + 1,
                nameAr = sent?.name.orEmpty(),
                qty = ln.qty,
                unitPriceGross = unit,
                lineGross = gross,
                vatCategory = sent?.vatCategory ?: "S",
                vatRate = sent?.vatRate ?: (sale.paper?.vat?.rate ?: 15.0),
                lineIncl = gross,
                orderLineId = ln.id,
                creditedQty = 0.0,
            )
        }
        // A temporary invoice gets zero credited quantities and a temporary key, so remaining()
        // subtracts every unsynced refund of this sale from it.
        return Invoice(
            id = "temp-${sale.orderId}",
            number = sale.receiptNo,
            typeCode = "388",
            subtype = "02",
            orderId = sale.orderId,
            issueDate = at?.let { CLOCK_DAY.format(it) }.orEmpty(),
            issueTime = at?.let { CLOCK_TIME.format(it) }.orEmpty(),
            issuedAt = sale.at,
            fiscal = sale.paper?.vat != null,
            totals = InvoiceTotals(
                taxExclusive = sale.paper?.vat?.taxable ?: 0.0,
                vatTotal = sale.paper?.vat?.vat ?: 0.0,
                taxInclusive = (sale.paper?.vat?.taxable ?: 0.0) + (sale.paper?.vat?.vat ?: 0.0),
                rounding = sale.paper?.vat?.rounding ?: 0.0,
                grossDisplay = sale.total,
                payable = sale.total,
            ),
            lines = lines,
            payments = sale.issue.payments.map {
                InvoicePayment(
                    method = it.method,
                    direction = "in",
                    amount = it.amount,
                    tendered = it.tendered,
                    methodKey = it.methodKey,
                )
            },
            temporary = key,
        )
    }
}
