/*
 * Serializable record of a balance, remaining count, unit label and PayHolding tiers, each with a
 * default.
 */
package com.tornenex.pos.data

import kotlinx.serialization.Serializable

@Serializable
data class PayLadder(
    val balance: Int = 0,
    val left: Int = 0,
    val unit: String = "stamps",
    val tiers: List<PayHolding> = emptyList(),
)
