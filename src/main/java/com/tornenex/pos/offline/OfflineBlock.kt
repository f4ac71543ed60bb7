/*
 * Holds one offline block as a serializable record: receipt and link codes, chain, sequence
 * number, prev and mac strings, tenders, and optional member, order and cashier.
 */
package com.tornenex.pos.offline

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName gives receiptNo, linkCode and orderCode snake_case JSON keys; member, orderCode and
 * cashier default to null, so decoding accepts input that omits them.
 */
@Serializable
data class OfflineBlock(
    val at: String,
    @SerialName("receipt_no")   val receiptNo: String,
    @SerialName("link_code")    val linkCode: String,
    val chain: String,
    val seq: Long,
    val prev: String,
    val mac: String,
    val tender: List<OfflineTenderIn>,
    val member: OfflineMemberIn? = null,
    @SerialName("order_code")   val orderCode: String? = null,
    val cashier: String? = null,
)
