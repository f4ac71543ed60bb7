package com.tornenex.pos.offline

import com.tornenex.pos.data.IssueBody
import com.tornenex.pos.data.OrderDraft
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An offline sale, sealed into the chain and kept until it can be sent. */
@Serializable
data class TempSale(
    @SerialName("order_id") val orderId: String,
    @SerialName("place_id") val placeId: String,
    val chain: String,
    val seq: Long,
    val mac: String,
    @SerialName("receipt_no") val receiptNo: String,
    @SerialName("order_code") val orderCode: String,
    val at: String,
    val total: Double,
    val lines: List<TempLine>,
    val draft: OrderDraft,
    val issue: IssueBody,
    @SerialName("account_id") val accountId: String? = null,
    val paper: TempPaper? = null,
)
