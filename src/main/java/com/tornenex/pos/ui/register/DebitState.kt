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
) {
    /**
     * Recomputed from the text fields on every read, never stored.
     */
    val total: Double get() = DebitNoteRules.total(qtyText, priceText)
    /**
     * When collecting now, a payment method must be chosen; a debit to account needs none.
     */
    val ready: Boolean
        get() = DebitNoteRules.ready(name, qtyText, priceText, reason, saving) &&
            (!collectNow || method.isNotEmpty())
}
