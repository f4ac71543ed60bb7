/*
 * Serializable split result of orders plus a device_seq; missing fields decode as empty list and
 * zero.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SplitResponse(
    val orders: List<Order> = emptyList(),
    @SerialName("device_seq") val deviceSeq: Long = 0,
)
