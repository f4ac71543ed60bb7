package com.tornenex.pos.util

/**
 * One picked child of a customizable bundle: a component and its option, at a count.
 *
 * [qty] is the pick's own count within one bundle, not the sale quantity.
 *
 * [picks] are the chosen option values of the component `ref`, with [pickNames]
 * as their display labels in the same order.
 */
data class CustomBundleLine(
    val ref: String, // the bundled item number
    val option: String?, // the chosen variant, if any
    val name: String, // bundled item name
    val qty: Int, // copies of this pick, per one bundle
    val unitPrice: Double?, // base price (no add-on deltas)
    val picks: List<String> = emptyList(), // option values
    val pickNames: List<String> = emptyList(), // display labels, same order
    val extra: Double = 0.0, // sum of this pick's add-on deltas
) {
    /**
     * Null when the base price is null, even if extra is non-zero, so a missing price never turns
     * into just the add-on sum. For example, a base of 3.0 with an extra of 0.5 gives 3.5.
     */
    val unitWithAddOns: Double?
        get() = unitPrice?.let { it + extra }

    /** Stable id — unique per component + option + picks combination, not per qty.
     * Parts are joined by the unit separator (U+001F). */
    val id: String get() = ref + "\u001f" + (option ?: "") + "\u001f" + picks.joinToString(",")
}
