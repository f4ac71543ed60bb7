package com.tornenex.pos.offline

import com.tornenex.pos.data.IssueBody
import com.tornenex.pos.data.OrderDraft
import com.tornenex.pos.data.OrderLineDraft
import com.tornenex.pos.data.PaymentIn
import java.math.BigDecimal
import java.time.Instant
import kotlin.text.Regex

/**
 * Offline-sale construction: seals the sale and returns the [TempSale] for the UI.
 */
object OfflineSale {

    /**
     * Build a sealed offline sale for [orderId]. [names] is a same-index display
     * name list for [lines]. [total] is the sale total. [member] is the member
     * envelope (token, phone, member id) when a customer was attached; it is
     * folded into the seal and the offline block. [knownCode] feeds the call code,
     * and [cashier] is kept only when it has the shape of a lowercase UUID.
     *
     * @param at frozen sale instant (used for `issuedAt` and the receipt number)
     */
    fun build(
        orderId: String,
        placeId: String,
        deviceKey: String,
        tillCode: String?,
        counter: OfflineQueue.Counter,
        receiptN: Int,
        at: Instant,
        kind: String,
        deviceSeq: Long,
        lines: List<OrderLineDraft>,
        names: List<String>,
        total: Double,
        payments: List<PaymentIn>,
        accountId: String? = null,
        member: OfflineMemberIn? = null,
        knownCode: String? = null,
        cashier: String? = null,
    ): TempSale {
        // chain and prev come from the counter; seq = lastSeq + 1
        val seq = counter.lastSeq + 1

        // temporary receipt number
        val receiptNo = OfflineRules.receiptNo(tillCode, at, receiptN)

        // Call code comes from knownCode, tillCode and receiptN, the same counter used for the
        // temporary receipt number.
        val orderCode = OfflineRules.callCode(knownCode, tillCode, receiptN)

        // Tenders are copied once so the block and the seal describe the same payments.
        val tender = payments.map { OfflineTenderIn(it.method, it.methodKey, it.amount) }
        // The seal is built over decimal values made from each Double's string form, so 0.1 is
        // sealed as 0.1, not its binary expansion.
        val seal = OfflineSeal.saleMessage(
            orderId, receiptNo, at, counter.chain, seq, counter.prev,
            lines = lines.map { ln ->
                OfflineSeal.Line(
                    id = ln.id,
                    productId = ln.productId,
                    optionId = ln.optionId,
                    qty = BigDecimal(ln.qty.toString()),
                    unitPriceGross = ln.unitPriceGross?.let { BigDecimal(it.toString()) },
                    voided = ln.voided == true,
                    modifiers = ln.modifiers,
                )
            },
            tender = tender.map { OfflineSeal.Tender(it.method, it.methodKey, BigDecimal(it.amount.toString())) },
            member = member?.let { OfflineSeal.Member(it.token, it.phone, it.memberId) },
        )
        // The MAC signs the sealed message with a key derived from deviceKey; the block carries
        // the same chain, seq and prev so it can be checked against the seal.
        val mac = OfflineSeal.sign(OfflineSeal.tillKey(deviceKey), seal)

        val atIso = OfflineRules.isoMillis(at)

        // A fresh random idempotency key is drawn on every build, so building the same sale twice
        // yields two distinct keys.
        val block = OfflineBlock(
            at = atIso,
            receiptNo = receiptNo,
            linkCode = OfflineRules.randomHex32(),
            chain = counter.chain,
            seq = seq,
            prev = counter.prev,
            mac = mac,
            tender = tender,
            member = member,
            orderCode = orderCode,
            cashier = cashier?.lowercase()?.takeIf { it.matches(Regex(UUID_SHAPE)) },
        )

        // The device sequence becomes the client order id, and the frozen instant doubles as the
        // service time.
        val draft = OrderDraft(
            clientOrderId = deviceSeq,
            kind = kind,
            serviceAt = atIso,
            lines = lines,
            offline = block,
        )

        // A missing name gives an empty string; a line with no unit price counts as 0.0, e.g. qty
        // 2 at 3.5 gives 7.0.
        val tempLines = lines.mapIndexed { i, ln ->
            TempLine(
                name = names.getOrElse(i) { "" },
                qty = ln.qty,
                lineGross = ln.unitPriceGross?.let { it * ln.qty } ?: 0.0,
            )
        }
        val body = IssueBody(
            kind = "simplified",
            payments = payments,
        )

        return TempSale(
            orderId = orderId,
            placeId = placeId,
            chain = counter.chain,
            seq = seq,
            mac = mac,
            receiptNo = receiptNo,
            orderCode = orderCode,
            at = atIso,
            total = total,
            lines = tempLines,
            draft = draft,
            issue = body,
            accountId = accountId,
        )
    }

    /**
     * Checked after lowercasing, so an uppercase UUID still matches; any other shape drops the
     * cashier to null.
     */
    private const val UUID_SHAPE =
        "^[0-9a-f]{8}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{4}-[0-9a-f]{12}$"
}
