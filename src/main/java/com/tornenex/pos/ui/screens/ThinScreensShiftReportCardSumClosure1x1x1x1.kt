package com.tornenex.pos.ui.screens

import com.tornenex.pos.util.MenuFormat

/** Writes each term of the expected-cash line as money. */
internal class ThinScreensShiftReportCardSumClosure1x1x1x1(private val format: MenuFormat) : (Double) -> String {
    override fun invoke(v: Double): String = format.money(v)
}
