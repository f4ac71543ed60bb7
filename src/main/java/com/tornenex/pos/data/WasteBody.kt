/*
 * Carries a waste report's reason, optional note and stock lines for serialization.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/**
 * The note defaults to null, so callers may leave it out.
 */
@Serializable
data class WasteBody(
    val reason: String,
    val note: String? = null,
    val lines: List<StockLineIn>,
)
