package com.tornenex.pos.ui.register

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.util.GiftRules
import com.tornenex.pos.util.TicketRules

/** Pure debit-note math and guards. No Android, no UI types. */
object DebitNoteRules {

    /**
     * Accepts Arabic-Indic digits and both comma and the Arabic separator as the decimal point, so
     * "١٫٥" and "1,5" both parse as 1.5; unparseable text yields null.
     */
    fun decimal(text: String): Double? {
        val cleaned = TicketRules.normalizeDigits(text.trim())
            .replace('\u066B', '.') // Arabic decimal separator
            .replace(',', '.')
        return cleaned.toDoubleOrNull()
    }

    /**
     * Zero or negative quantity is rejected as null, while a zero price is allowed.
     */
    fun qty(text: String): Double? = decimal(text)?.takeIf { it > 0.0 }
    fun price(text: String): Double? = decimal(text)?.takeIf { it >= 0.0 }
    /**
     * Unparseable fields count as zero, so the total is 0.0 rather than null; for example "2" and
     * "7.125" give 14.25 after rounding.
     */
    fun total(qtyText: String, priceText: String): Double =
        TicketRules.r2((qty(qtyText) ?: 0.0) * (price(priceText) ?: 0.0))

    /** All mandatory fields present and total positive. */
    fun ready(name: String, qtyText: String, priceText: String, reason: String, saving: Boolean): Boolean =
        !saving && name.isNotBlank() && qty(qtyText) != null &&
            price(priceText) != null && total(qtyText, priceText) > 0.0 &&
            reason.isNotBlank()

    /** Only a correctable sale invoice (type 388) may be debited, and only by an owner. */
    fun mayDebit(inv: Invoice, isOwner: Boolean): Boolean =
        inv.typeCode == "388" && isOwner && GiftRules.correctable(inv)

    /** The payment a debit settles right now. A debit to account returns no payment. */
    fun payments(collectNow: Boolean, method: String, total: Double): List<PaymentIn> =
        if (collectNow) listOf(PaymentIn(method, total)) else emptyList()
}
