/*
 * Sort key that returns 0 for options with a positive onTicket value and 1 otherwise, so those
 * options sort first.
 */
package com.tornenex.pos.util

/** Options with an on-ticket value first. */
internal object OnTicketFirstKey : (IndexedValue<RewardOption>) -> Comparable<*>? {
    override fun invoke(p1: IndexedValue<RewardOption>): Comparable<*>? {
        // Zero or a negative onTicket value ranks after any positive one.
        return if (p1.value.onTicket > 0) 0 else 1
    }
}
