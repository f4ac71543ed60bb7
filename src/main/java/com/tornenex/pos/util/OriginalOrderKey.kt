/*
 * Sort key that returns each option's position in the input, giving a stable last tie-breaker
 * among reward options.
 */
package com.tornenex.pos.util

/** Original position breaks remaining ties. */
internal object OriginalOrderKey : (IndexedValue<RewardOption>) -> Comparable<*>? {
    override fun invoke(p1: IndexedValue<RewardOption>): Comparable<*>? {
        // The index keeps input order among options that tie on every earlier key.
        return p1.index
    }
}
