/*
 * Holds one payment's method and amount, plus optional tendered, tip, reference, payer and method
 * details, for kotlinx serialization.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields with null defaults may be left out of decoded input, and three properties map to
 * snake_case keys.
 */
@Serializable
data class PaymentIn(
    val method: String,
    val amount: Double,
    val tendered: Double? = null,
    @SerialName("tip_amount") val tipAmount: Double? = null,
    val reference: String? = null,
    val payer: Int? = null,
    @SerialName("method_key") val methodKey: String? = null,
    @SerialName("method_label") val methodLabel: String? = null,
)
