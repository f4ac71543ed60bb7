package com.tornenex.pos.util

import com.tornenex.pos.data.OrderLine

/**
 * Free-issue items: a product marked with a free mode is rung at no charge; its free value, when
 * positive, is what it is worth on reports.
 */
object FreeItems {
    /** A product is free-issue when its free mode is set (anything but blank or "none"). */
    fun isFree(freeMode: String?): Boolean = !freeMode.isNullOrBlank() && freeMode != "none"

    /** A live ticket line the server rang as free. */
    fun isFreeLine(line: OrderLine): Boolean = line.isFree && !line.voided

    /**
     * The unit price a ticket line charges: nothing for a free item, otherwise the product's price
     * with the option's; null when nothing prices it.
     */
    fun unit(isFree: Boolean, freeValue: Double?, displayPrice: Double?, optionPrice: Double?): Double? =
        if (isFree) 0.0 else TicketRules.unitGross(displayPrice, optionPrice)
}
