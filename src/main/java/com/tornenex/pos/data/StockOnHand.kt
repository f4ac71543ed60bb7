package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/**
 * On-hand stock quantity and its value.
 */
@Serializable
data class StockOnHand(
    val qty: Double? = null,
    val value: Double? = null,
)
