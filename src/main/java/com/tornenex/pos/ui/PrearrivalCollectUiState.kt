package com.tornenex.pos.ui

import com.tornenex.pos.data.IssueResponse
import com.tornenex.pos.data.Order
import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.data.PrearrivalCollect
import com.tornenex.pos.util.PrearrivalCollectRules
import com.tornenex.pos.util.Refusal
import com.tornenex.pos.util.TicketRules

/**
 * Everything the collect screen renders. Derived values come from [PrearrivalCollectRules]
 * and [TicketRules].
 */
data class PrearrivalCollectUiState(
    val token: String = "",
    val loading: Boolean = true,
    val collect: PrearrivalCollect? = null,
    val order: Order? = null,
    val error: String? = null,
    val refusal: Refusal? = null,
    val method: String = "",
    val tenderedText: String = "",
    val referenceText: String = "",
    /** Payment rows entered so far. */
    val rows: List<PaymentIn> = emptyList(),
    val issuing: Boolean = false,
    /** Set once issued. */
    val done: IssueResponse? = null,
    val doneOrderCode: String? = null,
    val printing: Boolean = false,
    val printOutcome: String? = null,
) {
    /** The settling plan for the loaded collect (null while none is loaded). */
    val plan: PrearrivalCollectRules.Plan?
        get() = collect?.let(PrearrivalCollectRules::plan)

    /**
     * Null when the typed text does not parse as an amount.
     */
    val tendered: Double? get() = TicketRules.parsedAmount(tenderedText)

    /** Whether the entered tenders settle the plan. */
    val covered: Boolean
        get() = plan?.let {
            // Covered means the rules return a tender list; a null from them, or no loaded plan,
            // reads as not covered.
            PrearrivalCollectRules.tenders(it, method, tendered, referenceText, rows) != null
        } ?: false

    /**
     * Only a Tender plan has a remainder to settle; any other plan, or none, shows nothing left.
     */
    val left: Double
        get() = (plan as? PrearrivalCollectRules.Plan.Tender)
            ?.let { TicketRules.remaining(rows.map { r -> r.amount }, it.remainder) } ?: 0.0

    /**
     * False until an issue response exists.
     */
    val handedOver: Boolean get() = done?.let(PrearrivalCollectRules::handedOver) ?: false
}
