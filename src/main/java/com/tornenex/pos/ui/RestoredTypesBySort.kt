/*
 * Comparator for sortedWith over order types; equal sort values compare as 0, so a stable sort
 * keeps their input order.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.OrderType

import kotlin.comparisons.compareValues

/**
 * Orders types by ascending sort; compareValues places a null sort first.
 */
class RestoredTypesBySort : Comparator<OrderType> {
    override fun compare(a: OrderType, b: OrderType): Int = compareValues(a.sort, b.sort)
}
