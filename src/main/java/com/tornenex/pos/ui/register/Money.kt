package com.tornenex.pos.ui.register

import java.math.BigDecimal

/** Exact money arithmetic on decimal strings (halalas in the correction sheets), no binary rounding. */
object Money {
    /** [a] × [b], as a plain decimal string. */
    fun mul(a: String, b: String): String = BigDecimal(a).multiply(BigDecimal(b)).stripTrailingZeros().toPlainString()
}
