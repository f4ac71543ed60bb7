package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** How a pre-order was paid in the app: its status ("paid", "pending", …), amount and method. */
@Serializable
data class PreOrderPayment(
    val status: String = "paid",
    @SerialName("amount_sar") val amountSar: Double? = null,
    val method: String? = null,
)
