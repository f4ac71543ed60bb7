package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body for reversing an already-captured payment.
 * [replaceWith], when non-null, carries a replacement tender to capture instead.
 */
@Serializable
data class PaymentReverseBody(
    @SerialName("reverses_payment_id") val reversesPaymentId: String,
    val reason: String,
    @SerialName("replace_with") val replaceWith: ReplaceTender? = null,
)
