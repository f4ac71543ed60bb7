package com.tornenex.pos.offline

import com.tornenex.pos.util.TicketRules
import java.math.BigDecimal
import kotlinx.serialization.Serializable

/** VAT totals of a temp bill. */
@Serializable
data class TempVat(
    val number: String = "",
    val taxable: Double,
    val vat: Double,
    val rounding: Double = 0.0,
    val rate: Double? = null,
) {
    companion object {
        /** [lines] = (lineTotal, tax key, rate); lines are grouped by (tax key, rate). */
        fun of(number: String, lines: List<Triple<Double, String, Double>>, payable: Double? = null): TempVat {
            // Lines with the same tax key but different rates form separate groups, and each group
            // is split once on its own subtotal.
            val groups = lines.groupBy { it.second to it.third }
            var net = BigDecimal.ZERO; var vat = BigDecimal.ZERO; var gross = BigDecimal.ZERO
            for ((k, g) in groups) {
                val s = TicketRules.subtotal(g.map { it.first }); val b = TicketRules.split(s, k.second)
                // Doubles go through toString before BigDecimal, so 0.1 is summed as exactly 0.1
                // rather than its binary expansion.
                net = net.add(BigDecimal(b.net.toString())); vat = vat.add(BigDecimal(b.vat.toString()))
                gross = gross.add(BigDecimal(s.toString()))
            }
            val p = if (payable != null) BigDecimal(payable.toString()) else gross
            // Rounding is what the payable amount adds on top of net plus VAT, floored at zero.
            // Without payable it is gross minus the split parts, so it only picks up what the
            // per-group splits lose.
            val rounding = p.subtract(net).subtract(vat).max(BigDecimal.ZERO)
            // The rate is only kept when all lines fall into a single group.
            val only = groups.keys.singleOrNull()
            return TempVat(number, net.toDouble(), vat.toDouble(), rounding.toDouble(), only?.second)
        }
    }
}
