package com.tornenex.pos.ui.register

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.util.Refusal

data class DebitState(
    val name: String = "",
    val qtyText: String = "1",
    val priceText: String = "",
    val reason: String = "",
    /** Collect the amount from the customer now vs. add it to what the customer owes. */
    val collectNow: Boolean = true,
    val method: String = "",
    val saving: Boolean = false,
    val error: String? = null,
    val refusal: Refusal? = null,
    val issued: Invoice? = null,
    /** True while printing is in progress. */
    val printing: Boolean = false,
    val printOutcome: String? = null,
    /** The original's lines a note may charge again, and how many of each it charges. */
    val debitLines: List<DebitPick> = emptyList(),
    val quantities: Map<String, Int> = emptyMap(),
    /** The reason code picked from [DEBIT_REASONS]. */
    val reasonCode: String = DEBIT_REASONS.first(),
    /** The server's word on the customer's credit, when it sends one. */
    val liveCredit: DebitCredit? = null,
) {
    /** What the picked lines add up to, in halalas. */
    val previewHalala: Long get() = debitLines.sumOf { (quantities[it.lineId] ?: it.qty) * it.unitPriceHalala }

    /**
     * Recomputed from the text fields on every read, never stored.
     */
    val total: Double get() = DebitNoteRules.total(qtyText, priceText)
    /**
     * When collecting now, a payment method must be chosen; a debit to account needs none.
     */
    val ready: Boolean
        get() = (DebitNoteRules.ready(name, qtyText, priceText, reason, saving) ||
            (!saving && previewHalala > 0 && reason.isNotBlank())) &&
            (!collectNow || method.isNotEmpty())
}
