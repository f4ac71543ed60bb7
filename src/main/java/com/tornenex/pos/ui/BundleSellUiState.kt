package com.tornenex.pos.ui

import com.tornenex.pos.data.BundleOffer
import com.tornenex.pos.data.BundleSellResponse
import com.tornenex.pos.data.Product
import com.tornenex.pos.util.BundleSellRules
import com.tornenex.pos.util.CustomBundleLine
import com.tornenex.pos.util.Refusal
import com.tornenex.pos.util.TicketRules

/**
 * State of the bundle sale screen: either a catalogue offer is picked or custom
 * lines are built up, then paid for with a method and a tendered amount.
 */
data class BundleSellUiState(
    /** Which way this sale was keyed. */
    val panel: BundlePanel = BundlePanel.CATALOGUE,

    val catalogue: List<BundleOffer> = emptyList(),
    val catalogueLoading: Boolean = true,
    val catalogueError: String? = null,

    val picked: BundleOffer? = null,
    val lines: List<CustomBundleLine> = emptyList(),

    /** The product whose option is being chosen, if any. */
    val optionFor: Product? = null,

    val method: String = "",
    val tenderedText: String = "",
    val referenceText: String = "",

    val selling: Boolean = false,
    val error: String? = null,
    val refusal: Refusal? = null,

    val sold: BundleSellResponse? = null,
) {
    /**
     * A picked offer only applies on the catalogue panel; switching to custom keeps it in picked
     * but hides it here.
     */
    val offer: BundleOffer? get() = if (panel == BundlePanel.CATALOGUE) picked else null

    /** Custom lines only count while the custom panel is active. */
    val customLines: List<CustomBundleLine>
        get() = if (panel == BundlePanel.CUSTOM) lines else emptyList()

    /**
     * Derived from offer and customLines, so at most one of the two panels feeds the price.
     */
    val due: Double? get() = BundleSellRules.priceDue(offer, customLines)

    /**
     * Null when tenderedText does not parse as an amount.
     */
    val tendered: Double? get() = TicketRules.parsedAmount(tenderedText)

    val hasUnpriced: Boolean
        get() = panel == BundlePanel.CUSTOM && lines.any { it.unitPrice == null }

    /**
     * Also false while any custom line has no unit price, whatever the tendered amount, so an
     * unpriced custom bundle can never be marked covered.
     */
    val covered: Boolean
        get() = BundleSellRules.covered(method, tendered, due) && !hasUnpriced
}
