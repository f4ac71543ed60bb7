package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.CashBook
import com.tornenex.pos.data.CashBook.Denomination
import com.tornenex.pos.data.CashBook.Tally

// What the till is counted as: either piece by piece or as one typed total.
data class CashCountState(
    val byPieces: Boolean = false,
    val totalText: String = "",
    val tally: Tally = Tally(),
) {
    // Null unless the count is complete and valid: a piece count needs no bad
    // lines and at least one entry, a typed total must not be negative.
    fun amount(dens: List<Denomination>): Double? =
        if (byPieces) tally.takeIf { it.bad(dens).isEmpty() && !it.isEmpty(dens) }?.total(dens)
        else CashBook.typed(totalText)?.takeIf { it >= 0 }
}
