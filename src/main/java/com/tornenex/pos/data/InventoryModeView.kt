package com.tornenex.pos.data

import kotlinx.serialization.Serializable

// Inventory mode (Simple or Advanced) with the feature sections it enables and its unit list.
@Serializable
data class InventoryModeView(
    val mode: String = "advanced",
    val advanced: Boolean = true,
    val sections: List<String> = ADVANCED_SECTIONS,
    // Units on offer; empty falls back to `SimpleUnit.ALL` in `unitList`.
    val units: List<SimpleUnit> = emptyList(),
) {
    /** Is this feature/module enabled? Keys not in `sections` count as off. */
    fun has(section: String): Boolean = section in sections

    /**
     * Recomputed on each read, so an empty `units` never yields an empty list.
     */
    val unitList: List<SimpleUnit> get() = units.ifEmpty { SimpleUnit.ALL }

    /**
     * LEGACY is built from the constructor defaults, so it changes whenever they do.
     */
    companion object {
        // The sections available in Simple mode; Advanced adds the rest below.
        val SIMPLE_SECTIONS: List<String> = listOf(
            "stock", "receive", "waste", "stocktake", "products", "report",
        )
        /**
         * Advanced is Simple plus nine more sections, so any section Simple enables Advanced
         * enables too; the Simple sections come first in order.
         */
        val ADVANCED_SECTIONS: List<String> = SIMPLE_SECTIONS + listOf(
            "recipes", "purchasing", "suppliers", "transfers", "production",
            "adjustments", "units", "lots", "branch_links",
        )
        // Default view: Advanced mode with every section enabled.
        val LEGACY: InventoryModeView = InventoryModeView()
    }
}
