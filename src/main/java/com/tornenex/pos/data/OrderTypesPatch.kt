package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Replaces the shop's order types; sent as a partial shop update. */
@Serializable
data class OrderTypesPatch(
    @SerialName("order_types") val orderTypes: List<OrderType>,
)
