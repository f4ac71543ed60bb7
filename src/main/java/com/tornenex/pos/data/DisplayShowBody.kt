package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Asks the place's customer screen to show [kind] for this till, optionally for an order. */
@Serializable
data class DisplayShowBody(
    val kind: String,
    @SerialName("till_id") val tillId: String,
    @SerialName("order_id") val orderId: String = "",
)
