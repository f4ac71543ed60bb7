/*
 * Totals a piece-by-piece drawer count against a denomination list, and gives the trimmed forms of
 * pieces and loose change that are sent.
 */
package com.tornenex.pos.data

/**
 * A drawer counted piece by piece: how many of each denomination, plus loose change typed as an
 * amount.
 */
data class CashCount(
    val pieces: Map<String, Int> = emptyMap(),
    val loose: Double = 0.0,
) {
    /** The counted total against the branch's [denominations]; unknown keys count nothing. */
    fun total(denominations: List<CashDenomination>): Double {
        // If two denominations share a key, associate keeps the later one's value.
        val value = denominations.associate { it.key to it.value }
        // Pieces 100→2 and an unknown key x→5, with loose 3.25, give 2 × 100 + 0 + 3.25 = 203.25.
        val sum = pieces.entries.sumOf { (k, n) -> (value[k] ?: 0.0) * n } + loose
        // Rounding to two places clears binary drift, so a raw sum of 0.30000000000000004 comes
        // out as 0.3.
        return Math.round(sum * 100) / 100.0
    }

    /** The pieces as sent: positive counts only, null when none. */
    val wirePieces: Map<String, Int>? get() = pieces.filterValues { it > 0 }.takeIf { it.isNotEmpty() }

    /** The loose change as sent: null when there is none. */
    val wireLoose: Double? get() = loose.takeIf { it > 0.0 }
}
