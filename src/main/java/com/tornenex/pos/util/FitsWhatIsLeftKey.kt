/*
 * Sort key that puts affordable options first, reading ladder.left on every call.
 */
package com.tornenex.pos.util

import com.tornenex.pos.data.PayLadder

/** Options whose cost fits what is left rank before the ones that don't. */
internal class FitsWhatIsLeftKey(private val ladder: PayLadder) :
    (IndexedValue<RewardOption>) -> Comparable<*>? {
    /**
     * Example: with 10 left, a cost of 10 gives key 0 and a cost of 12 gives key 1.
     */
    override fun invoke(p1: IndexedValue<RewardOption>): Comparable<*>? {
        // A cost exactly equal to what is left still counts as fitting.
        return if (p1.value.cost <= ladder.left) 0 else 1
    }
}
