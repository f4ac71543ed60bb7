package com.tornenex.pos.ui.register

import com.tornenex.pos.data.Order

/**
 * Pure rules for the held-tabs rail.
 */
object HeldRules {

    /**
     * A kiosk-origin order is identified by a non-blank [Order.selforderOrderRef].
     */
    fun isKiosk(o: Order): Boolean = !o.selforderOrderRef.isNullOrBlank()

    /**
     * Waiting held tabs for the rail, kiosk orders sorted FIRST (then code).
     */
    fun list(orders: List<Order>): List<Order> =
        orders.filter { it.status == "held" && it.id.isNotBlank() }
            .sortedWith(compareBy<Order> { !isKiosk(it) }.thenBy { it.orderCode })

    /** How many waiting kiosk orders. */
    fun kioskWaiting(orders: List<Order>): Int = list(orders).count(::isKiosk)

    /** What to print on the held-tab pill. */
    sealed class Title {
        data class Kiosk(val code: String) : Title()
        object KioskNoCode : Title()
        data class Label(val text: String) : Title()
        data class Code(val code: String) : Title()
        object Plain : Title()
    }

    /**
     * Precedence is kiosk, then label, then code, then plain; each branch is reached only when
     * every earlier one fails.
     */
    fun title(o: Order): Title = when {
        // Kiosk is checked first, so a kiosk order shows as kiosk even when it also carries a hold
        // label.
        isKiosk(o) ->
            if (o.orderCode.isBlank()) Title.KioskNoCode else Title.Kiosk(o.orderCode)
        // A label made only of whitespace trims to empty and falls through to the code or plain
        // title, so the pill never shows a blank label.
        !o.holdLabel?.trim().isNullOrEmpty() -> Title.Label(o.holdLabel!!.trim())
        o.orderCode.isNotBlank() -> Title.Code(o.orderCode)
        else -> Title.Plain
    }

    /** Active (non-voided) line count, for the pill subtitle. */
    fun itemCount(o: Order): Int = o.lines.count { !it.voided }

    /**
     * True when the cart has lines on an order without a table and the current
     * order is not the one being opened.
     */
    fun holdsCurrentFirst(cartEmpty: Boolean, tableId: String?, currentOrderId: String, opening: String): Boolean =
        !cartEmpty && tableId.isNullOrBlank() && currentOrderId != opening
}
