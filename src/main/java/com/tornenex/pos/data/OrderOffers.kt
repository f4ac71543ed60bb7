package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Per-order offer recap: the applied offers, the cashback used and earned,
 * the offer code and a `stale` flag.
 */
@Serializable
data class OrderOffers(
    val applied: List<AppliedOffer> = emptyList(),
    @SerialName("cashback_used_sar") val cashbackUsedSar: Double = 0.0,
    @SerialName("cashback_earn_sar") val cashbackEarnSar: Double = 0.0,
    val code: String? = null,
    val stale: Boolean = false,
)
