package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.TillPlace

// Who may reach the cash console: the owner, or a place holding any cash permission.
object CashConsole {
    /**
     * True when the owner holds any one of these five permissions; lacking all of them hides the
     * console.
     */
    fun visible(place: TillPlace): Boolean = place.isOwner || listOf(
        "cash_safe", "cash_deposit", "petty_cash", "pos_reports", "cash_setup",
    ).any { place.can(it) }
}
