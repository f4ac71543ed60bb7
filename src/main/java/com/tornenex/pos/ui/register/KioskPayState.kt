package com.tornenex.pos.ui.register

import com.tornenex.pos.data.IssueResponse
import com.tornenex.pos.data.Order
import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.util.Refusal

/** A kiosk order loaded for counter payment. */
data class KioskPayState(
    val order: Order? = null,
    val paying: Boolean = false,
    val tender: TenderDraft = TenderDraft(),
    val issuing: Boolean = false,
    val error: String? = null,
    val refusal: Refusal? = null,
    val done: IssueResponse? = null,
    val printing: Boolean = false,
    val printOutcome: String? = null,
) {
    /** Payable total from the order's totals preview, or 0 when absent. */
    val payable: Double get() = order?.totalsPreview?.payable ?: 0.0
    /** Payments from the tender for the payable total. */
    val payments: List<PaymentIn>? get() = tender.forIssue(payable)
}
