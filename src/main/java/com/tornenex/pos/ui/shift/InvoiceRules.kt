package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.InvoiceLine
import com.tornenex.pos.data.InvoicePayment
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.register.CorrectionRules
import com.tornenex.pos.ui.register.DebitNoteRules
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Print/visibility policy for the invoices screen.
 */
object InvoiceRules {

    /**
     * An invoice whose subtype begins with "01" may only be printed once it is
     * cleared; any other subtype always prints.
     */
    fun mayPrint(subtype: String, cleared: Boolean): Boolean =
        !subtype.startsWith("01") || cleared

    /**
     * Refund authority is the owner or a place granted `pos_refund`.
     */
    private fun refunds(place: TillPlace?): Boolean =
        place != null && (place.isOwner || place.can("pos_refund"))

    /**
     * Only type 388 invoices offer a return; a deemed supply never does.
     */
    fun showsReturn(typeCode: String, place: TillPlace?, deemed: Boolean = false): Boolean =
        typeCode == "388" && refunds(place) && !deemed

    /**
     * Only a type 386 package return that is neither temporary, kept, nor a deemed supply offers a
     * return, and only to refund authority.
     */
    fun showsPackageReturn(inv: Invoice, place: TillPlace?): Boolean =
        inv.typeCode == "386" && inv.packageReturn && inv.temporary == null &&
            inv.keptAt == null && refunds(place) && !inv.deemedSupply

    /**
     * A null place never sees a correction; otherwise refund authority is passed on as the
     * permission.
     */
    fun showsCorrection(inv: Invoice, place: TillPlace?): Boolean =
        place != null && CorrectionRules.mayCorrect(inv, refunds(place))

    /**
     * A null place never sees a debit note; otherwise ownership is passed on.
     */
    fun showsDebitNote(inv: Invoice, place: TillPlace?): Boolean =
        place != null && DebitNoteRules.mayDebit(inv, place.isOwner)

    /** A fiscal invoice's XML is shown to the owner or a place granted
     *  `pos_reports`. */
    fun showsXml(fiscal: Boolean, place: TillPlace?): Boolean =
        fiscal && place != null && (place.isOwner || place.can("pos_reports"))

    /** The export is shown to the owner or a place granted `pos_reports`. */
    fun showsExport(place: TillPlace?): Boolean =
        place != null && (place.isOwner || place.can("pos_reports"))

    /**
     * Local save name for an invoice's XML: every character other than a
     * letter, a digit or `-` is replaced by `-`.
     */
    fun xmlFileName(number: String): String =
        number.map { if (it.isLetterOrDigit() || it == '-') it else '-' }.joinToString("") + ".xml"

    /** True when any cash payment carries a non-zero amount or tendered sum. */
    fun movedCash(payments: List<InvoicePayment>): Boolean =
        payments.any {
            // The method matches regardless of case and surrounding spaces, and a null tendered
            // sum counts as zero, so a cash payment with zero amount and no tendered sum moves no
            // cash.
            it.method.trim().lowercase() == "cash" && (Math.abs(it.amount) > 0.0 || Math.abs(it.tendered ?: 0.0) > 0.0)
        }

    /**
     * The gross a line is charged: for a paid, unsettled line with a unit price,
     * unit price × quantity (rounded to cents) minus the line discount, never
     * below zero; otherwise the line's own total.
     */
    fun charged(l: InvoiceLine): Double = when {
        // A free line, a line settled by another record, or one with no positive unit price keeps
        // its stored total. Otherwise the product is rounded before the discount: 2.345 × 3 =
        // 7.035 → 7.04, less a 1.00 discount gives 6.04.
        l.isFree || !l.settledBy.isNullOrBlank() || l.unitPriceGross <= 0.0 -> l.lineIncl
        else -> BigDecimal(l.unitPriceGross.toString())
            .multiply(BigDecimal(l.qty.toString())).setScale(2, RoundingMode.HALF_UP)
            .subtract(BigDecimal(l.lineDiscountGross.toString())).toDouble().coerceAtLeast(0.0)
    }

    /**
     * The ZATCA stripe states. An unrecognized state maps to [ZatcaLine.PENDING].
     */
    enum class ZatcaLine { DONE, WARNINGS, REJECTED, OVERDUE, AUTH_FAILED, NONE, PENDING }

    /**
     * A null state, like any unlisted value, yields PENDING.
     */
    fun zatcaLine(state: String?): ZatcaLine = when (state) {
        "auth_failed" -> ZatcaLine.AUTH_FAILED
        "rejected" -> ZatcaLine.REJECTED
        "done" -> ZatcaLine.DONE
        "warnings" -> ZatcaLine.WARNINGS
        "not_applicable" -> ZatcaLine.NONE
        "overdue" -> ZatcaLine.OVERDUE
        else -> ZatcaLine.PENDING
    }
}
