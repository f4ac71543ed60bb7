/*
 * Comparator that casts both items to OrderType before comparing their sort values, so items of
 * any other type fail the cast.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.OrderType

class OrderTypeSortOrder<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        // Orders OrderType values by their sort field, ascending.
        return compareValues((a as OrderType).sort, (b as OrderType).sort)
    }
}
