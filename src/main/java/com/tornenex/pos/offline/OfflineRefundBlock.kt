package com.tornenex.pos.offline

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One audit block of an offline refund, serialized as JSON with the receipt number
 * under `receipt_no`.
 */
@Serializable
data class OfflineRefundBlock(
    val at: String,
    @SerialName("receipt_no") val receiptNo: String,
    val chain: String,
    val seq: Long,
    val prev: String,
    val mac: String,
    val cashier: String? = null,
)
