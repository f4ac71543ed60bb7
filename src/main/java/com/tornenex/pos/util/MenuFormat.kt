package com.tornenex.pos.util

import java.util.Locale

/**
 * Number formatting for the menu/settings screens. Locale.ROOT keeps the
 * decimal separator as "." regardless of device locale.
 */
object MenuFormat {
    /**
     * Appended after a space by money, so 12.5 renders "12.50 ر.س".
     */
    const val CURRENCY = "ر.س"

    /** Fixed 2dp, no currency mark. */
    fun amount(v: Double): String = "%.2f".format(Locale.ROOT, v)

    /** Fixed 2dp with the riyal mark. */
    fun money(v: Double): String = "${amount(v)} $CURRENCY"

    /** 3dp for fractional quantities, trailing zeros trimmed; whole numbers stay bare. */
    fun qty(v: Double): String =
        if (v == v.toLong().toDouble()) v.toLong().toString()
        else "%.3f".format(Locale.ROOT, v).trimEnd('0').trimEnd('.')
}
