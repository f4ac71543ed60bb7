/*
 * Holds one decoded page of stock levels; fields missing from the input default to an empty list
 * or null.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class StockLevelsPage(
    val levels: List<StockLevel> = emptyList(),
    val valuation: Double? = null,
    val currency: String? = null,
)
