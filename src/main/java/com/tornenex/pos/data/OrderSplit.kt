package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The orders a bill was split into, this one included. */
@Serializable
data class OrderSplit(
    @SerialName("group_id") val groupId: String = "",
    val orders: List<SplitSibling> = emptyList(),
)
