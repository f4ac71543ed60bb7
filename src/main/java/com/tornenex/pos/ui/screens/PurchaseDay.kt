package com.tornenex.pos.ui.screens

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Validates and produces `yyyy-MM-dd` strings using a strict (non-lenient)
 * [SimpleDateFormat].
 */
internal object PurchaseDay {
    /**
     * A new instance per call because SimpleDateFormat is not thread-safe; Locale.ROOT keeps
     * digits ASCII.
     */
    private fun formatter(): SimpleDateFormat =
        SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { isLenient = false }

    /** Today's date shifted by [days], formatted as `yyyy-MM-dd`. */
    fun inDays(days: Int): String {
        val c = Calendar.getInstance()
        // Calendar rolls month and year as needed, so negative days give past dates.
        c.add(Calendar.DAY_OF_YEAR, days)
        return formatter().format(c.time)
    }

    /** True iff the value parses as an ISO `yyyy-MM-dd` calendar date. */
    fun isValid(text: String): Boolean {
        val trimmed = text.trim()
        // Cheap shape check first: non-lenient parse alone would still accept a shorter year or
        // unpadded parts.
        if (trimmed.length != 10 || trimmed.count { it == '-' } != 2) return false
        return runCatching { formatter().parse(trimmed) }.getOrNull() != null
    }
}
