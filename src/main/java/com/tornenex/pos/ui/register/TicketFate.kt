package com.tornenex.pos.ui.register

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.Order
import com.tornenex.pos.util.Refusal

/** Pure decisions behind the ticket's send: only a refusal that names a
 *  terminal state is obeyed. */
object TicketFate {

    /** Refusal reasons meaning the order was already closed elsewhere. */
    val CLOSED_REASONS: Set<String> = setOf("order_not_open", "order_already_issued")

    /**
     * Any other refusal, including a null one or a reason not in the set, does not count as closed
     * elsewhere.
     */
    fun closedElsewhere(r: Refusal?): Boolean =
        r is Refusal.PosReason && r.key in CLOSED_REASONS

    /** Whether a fetched order echo says issued. A document on the echo counts
     *  as well as the status. */
    fun echoIssued(o: Order): Boolean =
        o.status == "issued" || !o.invoiceId.isNullOrBlank()

    /** Whether any line has no unit price. */
    fun hasUnpriced(unitGrosses: List<Double?>): Boolean = unitGrosses.any { it == null }

    /** An invoice whose subtype starts with "01" may only be printed once
     *  ZATCA has cleared it; any other invoice may always be printed. */
    fun mayPrint(inv: Invoice): Boolean =
        !inv.subtype.startsWith("01") || inv.zatca.cleared
}
