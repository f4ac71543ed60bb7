package com.tornenex.pos.ui.register

import com.tornenex.pos.util.MenuFormat

object TenderLabels {
    /** A tender amount for a chip. Whole figures drop the trailing ".00"
     *  that MenuFormat.amount would print. */
    fun chipLabel(amount: Double): String {
        // Whole amounts keep their decimals unless the formatter printed exactly ".00", so any
        // other format passes through untouched.
        val exact = MenuFormat.amount(amount)
        return if (amount == Math.rint(amount) && exact.endsWith(".00"))
            exact.dropLast(3) else exact
    }
}
