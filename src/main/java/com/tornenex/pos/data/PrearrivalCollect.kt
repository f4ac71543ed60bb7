package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A pre-arrival order collected at the counter: the order to issue, what is still due and the
 * payments already taken in the app; [alreadyIssued] when its invoice exists.
 */
@Serializable
data class PrearrivalCollect(
    @SerialName("order_id") val orderId: String = "",
    val code: String? = null,
    @SerialName("due_sar") val dueSar: Double = 0.0,
    val payments: List<PrearrivalPayment> = emptyList(),
    @SerialName("already_issued") val alreadyIssued: Boolean = false,
    @SerialName("invoice_id") val invoiceId: String? = null,
    @SerialName("invoice_number") val invoiceNumber: String? = null,
    /** Who placed it, the order total, what was settled and paid online (with its reference), the cashback used. */
    val member: String? = null,
    @SerialName("total_sar") val totalSar: Double? = null,
    @SerialName("settled_sar") val settledSar: Double? = null,
    @SerialName("prepaid_online_sar") val prepaidOnlineSar: Double? = null,
    @SerialName("cashback_sar") val cashbackSar: Double = 0.0,
    @SerialName("payment_ref") val paymentRef: String? = null,
)
