package com.tornenex.pos.ui.register

import com.tornenex.pos.data.PaymentIn
import com.tornenex.pos.util.TicketRules
import kotlin.math.ceil

/** Pure tender math behind the Tender screen. The operator records one thing
 *  at a time — cash, any card, or another named method — and each recording
 *  pays whatever is still not settled (cash up to what was typed). */
object TenderRules {

    /** The grid methods, in grid order. */
    val METHODS: List<String> = listOf("cash", "mada", "card", "transfer", "other")

    /** Up to three round cash amounts above [due] for the quick-tender chips:
     *  snap up to the next 10 / 50 / 100 / 500, drop anything that does not
     *  exceed the due, dedupe — e.g. 137 → [140, 150, 200]; 118 → [120, 150, 200]. */
    fun quick(due: Double): List<Double> {
        // Rounding the due to cents first keeps float residue such as 140.0000001 from snapping up
        // to 150.
        val d = TicketRules.r2(due)
        if (d <= 0) return emptyList()
        val out = mutableListOf<Double>()
        for (step in listOf(10.0, 50.0, 100.0, 500.0)) {
            // A due already on a step boundary gives itself, which the strict greater-than check
            // then drops; e.g. 150 gives [160, 200, 500].
            val v = ceil(d / step) * step
            // Larger steps can land on the same figure, as 150 does for both 50 and 100 from 137,
            // so duplicates are skipped.
            if (v > d && v !in out) out.add(v)
            if (out.size == 3) break
        }
        return out
    }

    /** Something is outstanding, a method is picked, and cash has a positive
     *  amount typed. */
    fun canRecord(method: String, tendered: Double?, remaining: Double): Boolean =
        remaining > 0 && method.isNotEmpty() && (method != "cash" || (tendered ?: 0.0) > 0.0)

    /** What [record] turns a pick into: the row as the bill will carry it. */
    data class Recorded(val method: String, val amount: Double, val tendered: Double?, val reference: String?)

    /** The row a given pick commits, or null when nothing can be recorded.
     *  Cash settles what is typed, up to what remains; every other picked
     *  method settles exactly what remains. */
    fun record(method: String, tendered: Double?, reference: String?, remaining: Double): Recorded? {
        // This also covers a cash pick with nothing typed, so the null check on the next branch
        // only narrows the type.
        if (!canRecord(method, tendered, remaining)) return null
        if (method == "cash") {
            val given = tendered ?: return null
            // The full amount typed is kept as tendered, so change can be shown when it exceeds
            // what the row pays.
            return Recorded("cash", TicketRules.r2(minOf(given, remaining)), given, null)
        }
        // A reference that is blank after trimming becomes null, so no empty string reaches the
        // row.
        return Recorded(method, TicketRules.r2(remaining), null, reference?.trim()?.ifEmpty { null })
    }

    /** "Received" is shown for an amount tendered above what it pays. */
    fun showsTendered(amount: Double, tendered: Double?): Boolean =
        tendered != null && tendered > amount + 0.004

    /** The ledger to issue with: every settlement already in [rows], plus the
     *  picked method paying whatever of [payable] is still due. Null where the
     *  bill cannot be sent: no method picked while something is due, cash
     *  tendered below the due, or a ledger that does not cover the payable. */
    fun forIssue(rows: List<PaymentIn>, payable: Double, method: String, tendered: Double?, reference: String?): List<PaymentIn>? {
        // When nothing is due, the rows go through unchanged, whatever method is picked.
        val due = TicketRules.remaining(rows.map { it.amount }, payable)
        val out = rows.toMutableList()
        if (due > 0) {
            if (method.isEmpty()) return null
            if (method == "cash") {
                // With nothing typed, cash is taken as given exactly, so a bill can be sent
                // without entering an amount.
                val given = tendered ?: due
                if (given < due) return null
                out.add(PaymentIn(method = "cash", amount = due, tendered = given))
            } else {
                val ref = reference?.trim()?.ifEmpty { null }
                out.add(PaymentIn(method = method, amount = due, reference = ref))
            }
        }
        // This final check still runs after a row is added, so a ledger is returned only when it
        // covers the payable.
        return if (TicketRules.paymentsCover(out.map { it.amount }, payable)) out else null
    }
}
