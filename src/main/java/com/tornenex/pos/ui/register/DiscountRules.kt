package com.tornenex.pos.ui.register

import com.tornenex.pos.util.HeaderBranch
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Pure discount rules for the register. The discount state and policy are passed
 * in so the rules can be tested in isolation.
 */
object DiscountRules {

    /** The approval asks, taken from [HeaderBranch.APPROVAL_ASKS]. */
    val ASKS = HeaderBranch.APPROVAL_ASKS

    /** Rounds to 2 decimal places, half-up. */
    fun r2(x: Double): Double =
        BigDecimal(x.toString()).setScale(2, RoundingMode.HALF_UP).toDouble()

    /** Returns [pct] percent of [base], rounded to 2 decimal places, half-up. */
    fun pctOff(base: Double, pct: Double): Double =
        BigDecimal(base.toString()).multiply(BigDecimal(pct.toString()))
            .divide(BigDecimal(100)).setScale(2, RoundingMode.HALF_UP).toDouble()

    /** The effective amount off: a percent discount is [pctOff] of [base]; a fixed
     *  amount entered excluding VAT, with VAT on, has the VAT rate added; else the
     *  amount rounded to 2 decimal places. */
    fun off(base: Double, percent: Boolean, value: Double, policy: DiscountPolicy): Double = when {
        // A percent discount scales with the base, so 10 on a base of 59.99 gives 6.00 off (5.999
        // rounded half-up).
        percent -> pctOff(base, value)
        // Grossing up an ex-VAT amount: 10.00 at a rate of 15 becomes 10 * 115 / 100 = 11.50 off;
        // the base is ignored here.
        policy.amountVatBase == "excl" && policy.vatOn -> pctOff(value, 100 + policy.vatRate)
        else -> r2(value)
    }

    /** Normalizes a raw code typed into the field: Arabic-Indic, Bengali and
     *  Devanagari digits are mapped to ASCII, every other character is dropped,
     *  and the result is capped at 6 digits. */
    fun code(raw: String): String {
        // Each table is indexed 0 to 9 in order, so a character's position is its ASCII digit
        // offset from '0'.
        val east = "٠١٢٣٤٥٦٧٨٩"
        val bengali = "০১২৩৪৫৬৭৮৯"
        val deva = "०१२३४५६७८९"
        // Digits are mapped before filtering, so non-ASCII digits survive the filter and count
        // toward the 6-digit cap.
        return buildString(raw.length) {
            raw.forEach { ch ->
                append(
                    when {
                        ch in east -> '0' + east.indexOf(ch)
                        ch in bengali -> '0' + bengali.indexOf(ch)
                        ch in deva -> '0' + deva.indexOf(ch)
                        else -> ch
                    }
                )
            }
        }.filter { it in '0'..'9' }.take(6)
    }
}
