/*
 * Checks OfflineRefund on a one-line cash sale of two units at 8.0. refusal returns null for this
 * plain sale and a distinct message constant for each trait that rules out an offline refund.
 * remaining subtracts both the credited quantity and the lines of unsynced TempRefunds for the
 * same sale. amount prices each line first and rounds the total to the cash step once.
 */
package com.tornenex.pos.offline

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.InvoiceLine
import com.tornenex.pos.data.InvoicePayment
import com.tornenex.pos.data.InvoiceTotals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

class OfflineRefundTest {
    /**
     * The baseline: two units at 8.0 gross, paid 16.0 in cash, nothing credited yet.
     */
    private val sale = Invoice(
        id = "i1", number = "T-1", orderId = "o1",
        lines = listOf(InvoiceLine(id = "l1", orderLineId = "ol1", qty = 2.0, unitPriceGross = 8.0, creditedQty = 0.0)),
        payments = listOf(InvoicePayment(method = "cash", amount = 16.0)),
    )

    @Test
    fun `only a plain simplified cash sale kept whole on the till is returned offline`() {
        assertNull(OfflineRefund.refusal(sale))
        assertEquals(OfflineRefund.NOTE_AR, OfflineRefund.refusal(sale.copy(typeCode = "381")))
        assertEquals(OfflineRefund.DEEMED_AR, OfflineRefund.refusal(sale.copy(deemedSupply = true)))
        assertEquals(OfflineRefund.STANDARD_AR, OfflineRefund.refusal(sale.copy(subtype = "01")))
        assertEquals(OfflineRefund.SUPERSEDED_AR, OfflineRefund.refusal(sale.copy(supersededBy = "i2")))
        assertEquals(OfflineRefund.DISCOUNT_AR, OfflineRefund.refusal(sale.copy(totals = InvoiceTotals(discountGross = 1.0))))
        // Any method other than cash, here a voucher, is refused with CARD_AR.
        assertEquals(OfflineRefund.CARD_AR, OfflineRefund.refusal(sale.copy(payments = listOf(InvoicePayment(method = "voucher", amount = 16.0)))))
        // A line whose credited quantity is unknown can't tell what is left.
        assertEquals(OfflineRefund.UNKNOWN_AR, OfflineRefund.refusal(sale.copy(lines = listOf(sale.lines[0].copy(creditedQty = null)))))
    }

    @Test
    fun `what is left subtracts earlier credits and unsynced offline refunds of the same sale`() {
        val credited = sale.copy(lines = listOf(sale.lines[0].copy(creditedQty = 0.5)))
        val refund = TempRefund(
            clientRef = "r", placeId = "p", chain = "c", seq = 1, mac = "m", receiptNo = "R-1", at = "2026-01-01T10:00:00.000Z",
            total = 8.0, originalOrderId = "O1", originalNumber = "T-1",
            lines = listOf(TempRefundLine("OL1", "x", 1.0, 8.0)),
            credit = com.tornenex.pos.data.CreditNoteIssueBody(emptyList(), "r", true, false, refundPayments = emptyList()),
        )
        // 2 units − 0.5 credited − 1 refunded offline = 0.5 left on l1. The offline refund counts
        // even though its ids are written in upper case.
        assertEquals(0.5, OfflineRefund.remaining(credited, listOf(refund))["l1"]!!, 0.0001)
        // Priced per line, then cash-rounded once: 2.3 × 3 = 6.90 rounds to 7.00 on a 0.5 step.
        val l = InvoiceLine(unitPriceGross = 2.3)
        assertEquals(7.0, OfflineRefund.amount(listOf(l to 3.0), 0.5), 0.0001)
    }
}
