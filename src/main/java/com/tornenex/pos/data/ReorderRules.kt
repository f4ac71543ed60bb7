package com.tornenex.pos.data

import java.time.LocalDate
import java.time.temporal.ChronoUnit
import kotlin.math.max

/**
 * Date and quantity helpers shared by the shortage-form rows, kept out of the screen so they are easy to test.
 *
 * ISO-date math is plain `LocalDate` (no tz needed — purchase dates are whole days).
 */
object ReorderRules {

    /** Whole days `iso` is from `today` (ISO yyyy-MM-dd): negative = in the past (late), positive = future,
     *  0 = today.  Null when `iso` is null or either date is unparseable. */
    fun days(today: String, iso: String?): Long? {
        // A null date yields null rather than 0, so "no date" is never shown as "today".
        if (iso == null) return null
        return runCatching {
            // LocalDate.parse throws on a malformed string; runCatching turns that into null.
            // Example: today 2024-05-10, iso 2024-05-07 gives -3.
            ChronoUnit.DAYS.between(LocalDate.parse(today), LocalDate.parse(iso))
        }.getOrNull()
    }

    /** A fractional-days value as a whole-day count for display, floored and never negative. */
    fun wholeDays(d: Double): Int = max(0, Math.floor(d).toInt())

    /** Convert the typed order qty into the row's base unit: when the row has a purchase unit and a positive
     *  `purchaseFactor` (base per purchase unit), the qty is multiplied by that factor; otherwise it is
     *  already in base. */
    fun baseQty(typed: Double, row: ReorderRow): Double {
        // Copied to a local so the null and positive checks apply to the same value used in the
        // multiply.
        val f = row.purchaseFactor
        // A null, zero or negative factor leaves the qty unchanged. Example: 2 typed with factor
        // 12 gives 24 base.
        return if (row.purchaseUnitAr != null && f != null && f > 0) typed * f else typed
    }

    /** The checklist rows the phone lists: drops the no_usage rows that have no lead time set. */
    fun listed(rows: List<ReorderRow>): List<ReorderRow> =
        rows.filterNot { it.state == ReorderStatus.NO_USAGE && it.leadTimeDays == null }
}
