package com.tornenex.pos.data

import java.time.LocalDate
import java.time.ZoneId

/** Supplier invoice keys and date helpers. */
object SupplierInvoices {
    const val KEY = "pos_supplier_invoices"
    const val PURPOSE = "supplier_invoice"
    /**
     * Dates follow the Riyadh calendar day whatever the device zone is.
     */
    private val RIYADH = ZoneId.of("Asia/Riyadh")

    fun today(): LocalDate = LocalDate.now(RIYADH)

    /** Date range presets as (from, to) ISO dates: "month" is this month so
     *  far, "last" is the whole previous month, "year" is this year so far.
     *  Any other key gives an empty range ("All"). */
    fun preset(key: String, today: LocalDate = today()): Pair<String, String> = when (key) {
        "month" -> today.withDayOfMonth(1).toString() to today.toString()
        "last" -> {
            // Go back from the first of this month, not from today, so a date like 31 March never
            // gets clamped into the wrong month. From 2024-03-31 this gives 2024-02-01.
            val firstOfLast = today.withDayOfMonth(1).minusMonths(1)
            firstOfLast.toString() to firstOfLast.withDayOfMonth(firstOfLast.lengthOfMonth()).toString()
        }
        "year" -> today.withDayOfYear(1).toString() to today.toString()
        else -> "" to "" // "All"
    }
}
