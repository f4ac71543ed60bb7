/*
 * Holds one inventory page for kotlinx.serialization, where defaults let absent fields decode as
 * legacy mode, an empty summary, no items and no counts.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Both count references read the snake_case keys open_count and last_count, and stay null when
 * those keys are missing.
 */
@Serializable
data class SimpleInventoryPage(
    val inventory: InventoryModeView = InventoryModeView.LEGACY,
    val summary: SimpleInventorySummary = SimpleInventorySummary(),
    val items: List<SimpleStockLine> = emptyList(),
    @SerialName("open_count") val openCount: SimpleCountRef? = null,
    @SerialName("last_count") val lastCount: SimpleCountRef? = null,
)
