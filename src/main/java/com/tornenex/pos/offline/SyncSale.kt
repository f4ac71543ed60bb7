package com.tornenex.pos.offline

import com.tornenex.pos.data.CreditNoteIssueBody
import com.tornenex.pos.data.IssueBody
import com.tornenex.pos.data.OrderDraft
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An offline-queued POS operation. [kind] defaults to "sale"; the remaining fields carry
 * the order draft, issue body and credit note data for the queued operation.
 */
@Serializable
data class SyncSale(
    val kind: String = "sale",
    @SerialName("order_id") val orderId: String? = null,
    val draft: OrderDraft? = null,
    val issue: IssueBody? = null,
    @SerialName("original_order_id") val originalOrderId: String? = null,
    val credit: CreditNoteIssueBody? = null,
)
