/*
 * Predicate over reward options. It finds the option's line in echo by id, then asks
 * PayWithRules.matches whether any named reward's cover matches that line.
 */
package com.tornenex.pos.util

import com.tornenex.pos.data.OrderLine

/**
 * Does this reward's line exist in [echo] and is it covered by any of the
 * [named] rewards' covers? A reward without a line, or whose line is missing,
 * never matches.
 */
internal class CoveredByNamedReward(
    private val named: List<RewardOption>,
    private val echo: List<OrderLine>,
) : (RewardOption) -> Boolean {
    override fun invoke(r: RewardOption): Boolean {
        // A reward with no line id never matches.
        val lineId = r.lineId ?: return false
        // When several lines share an id, only the first matching line in echo is checked.
        val line = echo.firstOrNull { it.id == lineId } ?: return false
        // A named reward whose cover is null is skipped, and it only matches when the cover
        // matches the line.
        return named.any { n -> n.cover?.let { PayWithRules.matches(it, line) } == true }
    }
}
