package com.tornenex.pos.data

/**
 * How a shift was closed by itself: when, whether the cashier had counted, the counted cash and
 * variance, and the cash counted after the close.
 */
data class AutoCloseNote(
    val closeAt: String,
    val counted: Boolean,
    val countedCash: Double?,
    val variance: Double?,
    val afterCount: Double?,
)
