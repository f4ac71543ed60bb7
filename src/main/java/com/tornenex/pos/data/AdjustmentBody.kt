/*
 * Serializable body with a required reason and stock delta lines, and an optional note defaulting
 * to null.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class AdjustmentBody(
    val reason: String,
    val note: String? = null,
    val lines: List<StockDeltaLineIn>,
)
