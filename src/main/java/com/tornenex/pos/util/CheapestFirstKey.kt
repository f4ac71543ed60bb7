/*
 * Sort key over indexed reward options that returns each option's cost, so lower costs sort first.
 */
package com.tornenex.pos.util

/** Cheapest first. */
internal object CheapestFirstKey : (IndexedValue<RewardOption>) -> Comparable<*>? {
    override fun invoke(p1: IndexedValue<RewardOption>): Comparable<*>? {
        // A lower cost sorts earlier when the earlier keys are equal.
        return p1.value.cost
    }
}
