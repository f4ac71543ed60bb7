package com.tornenex.pos.offline

import com.tornenex.pos.data.CreditNoteIssueBody
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** An offline refund, kept until it can be sent. */
@Serializable
data class TempRefund(
    @SerialName("client_ref") val clientRef: String,
    @SerialName("place_id") val placeId: String,
    val chain: String,
    val seq: Long,
    val mac: String,
    @SerialName("receipt_no") val receiptNo: String,
    val at: String,
    val total: Double,
    /** The original order's id, not this refund's [clientRef]. */
    @SerialName("original_order_id") val originalOrderId: String,
    @SerialName("original_number") val originalNumber: String,
    val lines: List<TempRefundLine>,
    val credit: CreditNoteIssueBody,
    @SerialName("account_id") val accountId: String? = null,
    val paper: TempPaper? = null,
)
