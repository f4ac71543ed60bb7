package com.tornenex.pos.data

import kotlinx.serialization.Serializable

/** One payment taken ahead for a pre-arrival order. */
@Serializable
data class PrearrivalPayment(
    val method: String = "",
    val amount: Double = 0.0,
    val reference: String? = null,
)
