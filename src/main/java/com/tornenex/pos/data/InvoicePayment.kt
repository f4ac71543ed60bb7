package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// A single payment entry recorded against an invoice. Every field is
// optional on the wire and falls back to its default when missing.
@Serializable
data class InvoicePayment(
    val id: String = "",
    val method: String = "",
    // Payment means code; null when the server sends none.
    @SerialName("means_code") val meansCode: String? = null,
    val direction: String = "in",
    val amount: Double = 0.0,
    val tendered: Double? = null,
    @SerialName("change_given") val changeGiven: Double? = null,
    @SerialName("tip_amount") val tipAmount: Double? = null,
    val reference: String? = null,
    @SerialName("reverses_payment_id") val reversesPaymentId: String? = null,
    val payer: Int? = null,
    // Method identifier plus its display labels in Arabic and English.
    @SerialName("method_key") val methodKey: String? = null,
    @SerialName("method_label_ar") val methodLabelAr: String? = null,
    @SerialName("method_label_en") val methodLabelEn: String? = null,
)
