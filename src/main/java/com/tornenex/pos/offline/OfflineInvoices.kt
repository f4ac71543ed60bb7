package com.tornenex.pos.offline

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.InvoiceLine
import com.tornenex.pos.data.InvoicePayment
import com.tornenex.pos.data.InvoiceTotals
import com.tornenex.pos.ui.shift.InvoiceListRow
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Helpers for invoices created offline and held in the local queue.
 */
object OfflineInvoices {

    /** Prefix marking the id of an offline invoice. */
    const val PREFIX = "temp:"

    /** Local id for one queue row. */
    fun key(chain: String, seq: Long): String = "$chain:$seq"

    /** Parse a local id back into (chain, seq); null for a non-offline id or a non-numeric seq. */
    fun parse(id: String): Pair<String, Long>? {
        if (!id.startsWith(PREFIX)) return null
        val rest = id.removePrefix(PREFIX)
        val chain = rest.substringBefore(':')
        // An id with no ':' after the prefix gives an empty seq, which fails toLongOrNull and
        // returns null; a chain holding ':' is cut at its first colon.
        val seq = rest.substringAfter(':', "").toLongOrNull() ?: return null
        return chain to seq
    }

    /**
     * A queue sale/refund row as an [InvoiceListRow]. The queue's number is shown only once
     * the row has synced; otherwise the local receiptNo is used. Refunds are typed 381,
     * sales 388.
     */
    fun row(r: OfflineQueue.Row): InvoiceListRow {
        val isRefund = r.kind == "refund"
        return InvoiceListRow(
            id = PREFIX + key(r.chain, r.seq),
            number = r.number?.takeIf { signed(r.state) } ?: r.receiptNo,
            typeCode = if (isRefund) "381" else "388",
            subtype = "02",
            issuedAt = r.at,
            payable = r.total,
            orderId = if (isRefund) null else r.orderId,
            temporary = key(r.chain, r.seq),
            clientRef = key(r.chain, r.seq),
            tempState = r.state,
            tempNote = r.note,
        )
    }

    /**
     * Temporary rows first, minus those the server already holds (same orderId or clientRef,
     * compared case-insensitively), followed by the server rows that are not temporary themselves.
     */
    fun merge(temporary: List<InvoiceListRow>, server: List<InvoiceListRow>): List<InvoiceListRow> {
        // Both sides are lowercased so ids differing only in case still count as the same invoice.
        val orders = server.mapNotNull { it.orderId?.lowercase() }.toHashSet()
        val refs = server.mapNotNull { it.clientRef?.lowercase() }.toHashSet()
        val shown = temporary.filter { t ->
            val o = t.orderId?.lowercase(); val k = t.clientRef?.lowercase()
            // Kotlin gives && higher precedence than ||, so a row with neither orderId nor
            // clientRef is always kept, since it cannot be matched to a server row.
            o == null && k == null || (o !in orders && k !in refs)
        }
        // Server rows that carry a temporary key are dropped so the same local entry does not
        // appear twice alongside its queue row.
        return shown + server.filter { it.temporary == null }
    }

    /**
     * Builds a credit-note [Invoice] (381) from a queued refund so the receipt view can render
     * it. VAT figures come from the refund's paper when it has one.
     */
    fun refundAsInvoice(refund: TempRefund, key: String): Invoice {
        // A timestamp that fails to parse leaves day and time empty while isoTime still keeps the
        // raw text.
        val t = runCatching { Instant.parse(refund.at) }.getOrNull()
        val v = refund.paper?.vat
        return Invoice(
            id = "temp-${refund.clientRef}",
            number = refund.receiptNo,
            typeCode = "381",
            subtype = "02",
            issueDate = t?.let { DAY.format(it) }.orEmpty(),
            issueTime = t?.let { TIME.format(it) }.orEmpty(),
            issuedAt = refund.at,
            totals = InvoiceTotals(0.0, 0.0, 0.0, v?.taxable ?: 0.0, v?.vat ?: 0.0,
                (v?.taxable ?: 0.0) + (v?.vat ?: 0.0), 0.0, v?.rounding ?: 0.0,
                refund.total, refund.total, 0.0, 0.0),
            lines = refund.lines.mapIndexed { i, l ->
                InvoiceLine(
                    id = l.orderLineId, orderLineId = l.orderLineId, lineNo = i + 1,
                    nameAr = l.name, qty = l.qty,
                    unitPriceGross = if (l.qty == 0.0) 0.0 else l.gross / l.qty,
                    vatRate = l.vatRate, vatCategory = l.vatCategory, lineIncl = l.gross,
                    lineGross = l.gross,
                )
            },
            payments = refund.credit.refundPayments.map {
                // An amount that is not a valid number becomes 0.0 rather than failing the whole
                // conversion.
                InvoicePayment(
                    method = it.method, methodKey = it.methodKey, direction = "out",
                    amount = it.amount.toDoubleOrNull() ?: 0.0,
                )
            },
            noteReason = refund.credit.reason,
            fiscal = v != null,
            temporary = key,
        )
    }

    /**
     * Fixed zone and Locale.US keep the dates and digits the same whatever the device settings
     * are.
     */
    private val DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd", Locale.US).withZone(ZoneId.of("Asia/Riyadh"))
    private val TIME = DateTimeFormatter.ofPattern("HH:mm:ss", Locale.US).withZone(ZoneId.of("Asia/Riyadh"))
    private val CLOCK = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm", Locale.US).withZone(ZoneId.of("Asia/Riyadh"))
    /**
     * Input that is not an ISO instant is returned unchanged.
     */
    fun clock(iso: String): String = runCatching { CLOCK.format(Instant.parse(iso)) }.getOrDefault(iso)
    /**
     * Wraps the text in Unicode LEFT-TO-RIGHT ISOLATE and POP DIRECTIONAL ISOLATE so numbers and
     * dates keep their order inside right-to-left Arabic text.
     */
    fun ltr(s: String): String = "\u2066$s\u2069"

    /** Arabic notice for an invoice that is not stored on this device. */
    const val NO_COPY_AR = "هذه الفاتورة ما هي محفوظة على هذا الجهاز — تنفتح لما يرجع الاتصال."

    /** True once the queue row has synced. */
    fun signed(state: String): Boolean = state == "synced"
}
