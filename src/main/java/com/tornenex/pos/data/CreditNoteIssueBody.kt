package com.tornenex.pos.data

import com.tornenex.pos.offline.OfflineRefundBlock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Request body for issuing a credit note. */
@Serializable
data class CreditNoteIssueBody(
    val lines: List<ReturnQuoteLine>,
    val reason: String,
    val restock: Boolean,
    val waste: Boolean,
    @SerialName("waste_reason") val wasteReason: String = "returned",
    @SerialName("refund_payments") val refundPayments: List<RefundTender>,
    @SerialName("client_ref") val clientRef: String? = null,
    val offline: OfflineRefundBlock? = null,
)
