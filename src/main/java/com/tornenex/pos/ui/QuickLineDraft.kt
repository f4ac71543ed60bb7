/*
 * Holds a draft line's stock item id, quantity and nullable line total.
 */
package com.tornenex.pos.ui

data class QuickLineDraft(
    val stockItemId: String,
    val qty: Double,
    val lineTotal: Double?,
)
