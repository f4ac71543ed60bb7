/*
 * Serializable stock level for an item and whether it may go negative.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When fields are absent, on-hand decodes as null and negative stock is allowed.
 */
@Serializable
data class StockInfo(
    @SerialName("on_hand") val onHand: Double? = null,
    @SerialName("allow_negative") val allowNegative: Boolean = true,
)
