package com.tornenex.pos.ui.register

import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.util.TicketRules
import com.tornenex.pos.util.VoucherRules

/** The cashier's in-progress tender — which method is picked, the keypad
 *  value, the reference — plus the money tendered so far: earlier settlements
 *  (`locked`) and settlements recorded since (`rows`). Immutable, so every
 *  gesture can be tested as a plain function. */
data class TenderDraft(
    val method: String = "",
    val tenderedText: String = "",
    val reference: String = "",
    val rows: List<PaymentIn> = emptyList(),
    val locked: List<PaymentIn> = emptyList(),
    /** Whether the due has changed; cleared when a settlement is recorded. */
    val dueChanged: Boolean = false,
) {
    /**
     * Null when the keypad text does not parse; cash then cannot be recorded, and issuing treats
     * it as tendering exactly the due.
     */
    val tendered: Double? get() = TicketRules.parsedAmount(tenderedText)

    /** Everything against the bill: locked settlements followed by recorded rows. */
    val all: List<PaymentIn> get() = locked + rows

    /** What has not yet been taken, against the given payable. */
    fun remaining(payable: Double): Double = TicketRules.remaining(all.map { it.amount }, payable)

    /** The ledger to issue with right now — every recorded row plus the picked
     *  thing at today's due — or null when the bill cannot be sent yet. */
    fun forIssue(payable: Double): List<PaymentIn>? =
        TenderRules.forIssue(all, payable, method, tendered, reference)

    /** Picks a method, keeping what was typed. No effect on vouchers. */
    fun pick(m: String): TenderDraft =
        if (VoucherRules.isVoucher(m)) this else copy(method = m)

    /** Records what is picked and clears the keypad and reference, so the next
     *  thing starts clean. Unchanged when nothing can be recorded. */
    fun record(payable: Double): TenderDraft {
        // The cap is the remaining amount over locked and recorded rows together, so no new row
        // can overpay the bill.
        val recorded = TenderRules.record(method, tendered, reference, remaining(payable))
            ?: return this
        // The method stays picked, so a split can be finished by recording again without another
        // pick.
        return copy(
            tenderedText = "",
            reference = "",
            rows = rows + PaymentIn(recorded.method, recorded.amount, recorded.tendered,
                reference = recorded.reference),
            dueChanged = false,
        )
    }

    /** Drops a settlement that was recorded by mistake, before the bill was sent. */
    fun remove(index: Int): TenderDraft = copy(rows = rows.filterIndexed { i, _ -> i != index })
}
