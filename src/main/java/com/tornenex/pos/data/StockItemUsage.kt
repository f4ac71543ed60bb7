/*
 * Bundles stock item uses, optional on-hand stock and a must-answer count for serialization.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys decode to an empty list, null and zero.
 */
@Serializable
data class StockItemUsage(
    val uses: List<StockItemUse> = emptyList(),
    @SerialName("on_hand") val onHand: StockOnHand? = null,
    @SerialName("must_answer") val mustAnswer: Int = 0,
)
