package com.tornenex.pos.ui.screens

import com.tornenex.pos.util.MenuFormat

/** Writes each term of the expected-cash line as money. */
internal class SumTermMoney(private val format: MenuFormat) : (Double) -> String {
    override fun invoke(v: Double): String = format.money(v)
}
