package com.tornenex.pos.ui.register

import com.tornenex.pos.data.OrderLine
import com.tornenex.pos.data.OrderSplit
import com.tornenex.pos.data.SplitGroup
import com.tornenex.pos.data.SplitLine
import com.tornenex.pos.data.SplitSibling
import com.tornenex.pos.ui.PayRow
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToLong

/**
 * Pure bill-splitting helpers for the register: even shares, the running payer and what
 * they still owe, payment rows, the Issue decision, and item-based split groups.
 *
 * All money comparisons are done in integer cents.
 */
object SplitTender {
    const val MAX_PEOPLE = 20

    fun cents(v: Double) = (v * 100).roundToLong()
    fun money(c: Long) = c / 100.0

    /** Splits [total] into [people] shares in cents; the leftover cents go to the first shares. */
    fun evenShares(total: Double, people: Int): List<Double> {
        // people below 1 is treated as one share, so the divisor is never zero.
        val n = max(1, people); val c = cents(total)
        // Example: 100.00 among 3 is 10000 cents, base 3333, extra 1, giving 33.34, 33.33, 33.33.
        val base = c / n; val extra = c - base * n
        return (0 until n).map { money(base + if (it < extra) 1 else 0) }
    }

    /**
     * With one person every row counts toward them, whatever its payer field holds.
     */
    private fun paid(rows: List<PayRow>, n: Int, p: Int): Long =
        rows.filter { n == 1 || it.payer == p }.sumOf { cents(it.amount) }

    data class State(val people: Int, val shares: List<Double>, val person: Int?, val due: Double, val left: Double)

    fun state(payable: Double, rows: List<PayRow>, people: Int): State {
        /**
         * The people count is clamped to 1..MAX_PEOPLE, so State.people may differ from the
         * argument.
         */
        val n = people.coerceIn(1, MAX_PEOPLE)
        val shares = if (n > 1) evenShares(payable, n) else listOf(money(cents(payable)))
        /**
         * The running payer is the first person whose paid cents fall short of their share; null
         * once every share is covered.
         */
        val person = (1..shares.size).firstOrNull { paid(rows, n, it) < cents(shares[it - 1]) }
        val due = person?.let { money(cents(shares[it - 1]) - paid(rows, n, it)) } ?: 0.0
        /**
         * Left can go negative when cash rows overpay, since it sums every row against the
         * payable.
         */
        val left = money(cents(payable) - rows.sumOf { cents(it.amount) })
        return State(n, shares, person, due, left)
    }

    /**
     * A payment row for the running payer, or null when nothing is due, the method is empty
     * or the typed amount isn't positive. Cash may be handed over above the due; the recorded
     * amount is capped at the due and the handed sum is kept as tendered. Other methods may
     * not exceed the due. `typed = null` takes the running due.
     */
    fun row(st: State, method: String, typed: Double?, reference: String? = null): PayRow? {
        val person = st.person ?: return null
        if (st.due <= 0) return null
        if (method.isEmpty()) return null
        if (typed != null && typed <= 0) return null
        val payer = if (st.people > 1) person else null
        return if (method == "cash") {
            val handed = typed ?: st.due
            // Typed cash of 50.00 against a due of 32.40 records 32.40 with 50.00 as tendered; the
            // change is left to the caller.
            PayRow("cash", money(min(cents(handed), cents(st.due))), tendered = typed, payer = payer)
        } else {
            // non-cash is never "given back": an OVERpayment isn't recordable, so refuse it
            if (typed != null && cents(typed) > cents(st.due)) return null
            val d = typed ?: st.due
            PayRow(method, d, null, reference?.trim()?.takeIf { it.isNotEmpty() }, payer)
        }
    }

    /**
     * The whole Issue decision. Appends one row for the running payer when something is due,
     * then returns the rows to settle with when the bill is fully covered, or null otherwise.
     * Validation: in a split only the last person's payment issues; non-cash must match the
     * due exactly; cash must cover at least the due.
     */
    fun forIssue(payable: Double, rows: List<PayRow>, people: Int, method: String,
                 typed: Double?, reference: String?): List<PayRow>? {
        val out = rows.toMutableList()
        fun st() = state(payable, out, people)
        st().person?.let { person ->
            if (st().due > 0) {
                // Checked against the state after any earlier rows, so one call can only add the
                // final person's payment; earlier people are paid through row alone.
                if (st().people > 1 && person != st().people) return null   // only the last person issues
                if (method != "cash" && typed != null && cents(typed) != cents(st().due)) return null
                if (method == "cash" && typed != null && cents(typed) < cents(st().due)) return null
                row(st(), method, typed, reference)?.let { out.add(it) } ?: return null
            }
        }
        val s = st()
        // Settles only when no one is still short and the rows add up to the payable to the cent.
        return if (s.person == null && cents(s.left) == 0L) out else null   // covered = settle
    }

    /** The next waiting part other than [current], with the lowest number. */
    fun next(split: OrderSplit?, current: String): SplitSibling? =
        split?.orders.orEmpty().filter { it.id != current && it.waiting }.minByOrNull { it.no }

    /** One unit of a line. [n] is its position among [of] pieces; [gross] is its amount. */
    data class Unit(val id: String, val lineId: String, val qty: Double,
                    val n: Int, val of: Int, val nameAr: String, val nameEn: String?, val gross: Double)

    /** Breaks the live sale lines into units that can be assigned to people. */
    fun units(lines: List<OrderLine>): List<Unit> {
        val out = mutableListOf<Unit>()
        for (l in lines) {
            if (l.voided || l.kind != "sale") continue
            val q = l.qty
            // Free and settled lines stay one unit; only whole-numbered PCE lines of at most
            // 30 pieces are split per piece.
            val settled = l.isFree || l.settledBy.isNullOrEmpty().not()
            // A line stays whole when settled, not counted in PCE, fractional (2.5 pieces) or
            // above 30 pieces; a whole line keeps its full quantity and gross in one unit.
            val whole = settled || (l.unitCode != "PCE" || q != floor(q) || q > 30)
            if (whole) out.add(Unit(l.id + "#1", l.id, q, 1, 1, l.nameAr, l.nameEn, l.lineGross))
            else {
                // one piece = one unit, each with an equal part of the line gross.
                // q ≤ 30 by `whole`, so the loop is small.
                val each = if (q > 0) l.lineGross / q else 0.0
                // A zero quantity still yields one unit (max(1, …)), numbered 1 of 0 with gross
                // 0.0.
                for (i in 1..max(1, q.toInt())) out.add(Unit("${l.id}#$i", l.id, 1.0, i, q.toInt(), l.nameAr, l.nameEn, each))
            }
        }
        return out
    }

    /**
     * Builds the groups for people 2..[people] from the manual [owner] map (unit id → person,
     * unassigned units stay with person 1). Returns null when there are fewer than two people,
     * person 1 keeps nothing, or any of the groups would be empty.
     */
    fun groups(units: List<Unit>, owner: Map<String, Int>, people: Int): List<SplitGroup>? {
        // An id missing from owner counts as person 1; owner values outside 2..people are never
        // picked up by any group.
        val kept = units.any { (owner[it.id] ?: 1) == 1 }   // person 1 must keep something
        if (people < 2 || !kept) return null
        return (2..people).map { p ->
            val mine = LinkedHashMap<String, Double>()
            // Units of the same line assigned to one person merge into a single SplitLine with
            // summed quantity, in first-seen line order.
            units.forEach { if ((owner[it.id] ?: 1) == p) mine[it.lineId] = (mine[it.lineId] ?: 0.0) + it.qty }
            // Returns from groups as a whole, not just this lambda, so one empty group voids the
            // split.
            if (mine.isEmpty()) return null
            SplitGroup(mine.map { SplitLine(it.key, it.value) })
        }
    }
}
