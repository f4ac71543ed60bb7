package com.tornenex.pos.ui

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.RefundQuote
import com.tornenex.pos.offline.TempRefund
import com.tornenex.pos.ui.register.RefundRules
import com.tornenex.pos.util.Refusal
import kotlin.math.min

/**
 * The return screen's state: line picks, the reason, the quoted refund split and the issued
 * note.
 *
 * The numeric estimate (`picked` lines × inclusive price) is for display only. It is shown next
 * to the quoted amount when both exist.
 */
data class ReturnUiState(
    val invoiceId: String = "",
    val invoiceNumber: String = "",
    /** A credit-note invoice is never issued against. */
    val isCreditNote: Boolean = false,

    /** A deemed invoice is never issued against from here. */
    val isDeemed: Boolean = false,

    val clientRef: String = "",
    val lines: List<ReturnLine> = emptyList(),

    val loading: Boolean = false,
    val loaded: Boolean = false,
    val loadError: String? = null,

    val reason: String = "",
    val disposition: Disposition = Disposition.SHELF,
    val wasteReason: String = "returned",

    val issuing: Boolean = false,
    val issueError: String? = null,
    val issueRefusal: Refusal? = null,

    /** The issued credit note. */
    val issued: Invoice? = null,

    /** Cash-back given on the original sale. */
    val cashbackTendered: Double = 0.0,

    /** The original basket's payable — the base for prorating the cash-back share. */
    val originalPayable: Double = 0.0,

    /** The original basket's voucher value — reversed before any cash. */
    val voucherTendered: Double = 0.0,

    /** Server-quoted split of the estimate. */
    val quote: RefundQuote? = null,
    val quoting: Boolean = false,

    /** Refund method(s) chosen at issue. Empty = unconfirmed, which blocks issuing on the till. */
    val refundMethod: String = "",

    /** Recorded outside the till — no refund method is required then. */
    val outsideTheTill: Boolean = false,

    /** Whether the items track no stock. */
    val tracksNoStock: Boolean = false,

    /** Offline path — a temporary credit note is issued instead. */
    val offline: Boolean = false,
    val tempIssued: TempRefund? = null,
) {
    /**
     * Quantities at or below 0.0005 count as unpicked, so floating-point residue from editing a
     * quantity never makes a line count as picked.
     */
    val picked: List<ReturnLine>
        get() = lines.filter { it.picked > 0.0005 }

    /** Display-only estimate: Σ picked × inclusive price. */
    val estimate: Double
        get() = picked.sumOf { it.unitIncl * it.picked }

    /** Voucher share: picked voucher-paid, non-free lines, capped by the original voucher
     * value. */
    val voucherShareEstimate: Double
        get() {
            // Without a voucher on the original sale there is no voucher share, whatever the line
            // flags say.
            if (voucherTendered <= 0.0) return 0.0
            val vouchered = picked
                .filter { it.voucherPaid && !it.isFree }
                .sumOf { it.unitIncl * it.picked }
            // The amount is rounded to cents before the cap, so it never exceeds the original
            // voucher value.
            return min(voucherTendered, Math.round(vouchered * 100.0) / 100.0)
        }

    /** Cash-back share after the voucher share, prorated over the original non-voucher payable
     * and capped by the cash-back. */
    val cashbackShareEstimate: Double
        get() {
            // The cash-back is prorated over the part of the original sale not paid by voucher.
            // The value is zero when that part or the cash-back is not positive, which also avoids
            // dividing by zero.
            val originalCash = originalPayable - voucherTendered
            if (cashbackTendered <= 0.0 || originalCash <= 0.0) return 0.0
            // The voucher share is taken first, so the cash-back share is prorated only on what is
            // left. The floor keeps a rounded voucher share from making it negative.
            val afterVoucher = maxOf(0.0, estimate - voucherShareEstimate)
            // Worked example: originalPayable 100, voucherTendered 20 and cashbackTendered 10 give
            // originalCash 80. An after-voucher estimate of 40 gives 40 × 10 / 80 = 5.00, which is
            // under the cap of 10.
            return min(cashbackTendered, Math.round(afterVoucher * cashbackTendered / originalCash * 100.0) / 100.0)
        }

    /** What remains for the drawer after the voucher and cash-back shares. */
    val drawerEstimate: Double
        get() = maxOf(0.0, estimate - voucherShareEstimate - cashbackShareEstimate)

    /** Whether a quote should be fetched for the display estimate (RefundRules.needsQuote). */
    val needsQuote: Boolean
        get() = RefundRules.needsQuote(
            loaded = loaded,
            quoting = quoting,
            outside = outsideTheTill,
            hasQuote = quote != null,
            anyPicked = picked.isNotEmpty(),
        )

    /**
     * All of these conditions must hold. A missing quote, an empty reason or an in-flight quote or
     * issue each blocks issuing.
     */
    val canIssue: Boolean get() =
        // Credit notes and deemed invoices are never issued against from here.
        !isCreditNote &&
            !isDeemed &&
            RefundRules.mayIssue(
                issuing = issuing,
                quoting = quoting,
                anyPicked = picked.isNotEmpty(),
                reason = reason,
                outside = outsideTheTill,
                hasQuote = quote != null,
            ) &&
            // On the till a refund method must be chosen.
            (outsideTheTill || refundMethod.length > 0)
}
