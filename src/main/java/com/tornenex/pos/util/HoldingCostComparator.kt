/*
 * Orders holdings by ascending cost, so sorting puts the cheapest first.
 */
package com.tornenex.pos.util

import com.tornenex.pos.data.PayHolding

/** Cheapest-first ordering for holdings. */
class HoldingCostComparator : Comparator<PayHolding> {
    /**
     * Equal costs return zero, so a stable sort keeps their order.
     */
    override fun compare(a: PayHolding, b: PayHolding): Int =
        compareValues(a.cost, b.cost)
}
