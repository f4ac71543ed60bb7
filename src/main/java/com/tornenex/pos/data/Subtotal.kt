package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Taxable amount and tax for one VAT category and rate.
 */
@Serializable
data class Subtotal(
    @SerialName("vat_category") val vatCategory: String = "S",
    @SerialName("vat_rate") val vatRate: Double = 15.0,
    val taxable: Double = 0.0,
    val tax: Double = 0.0,
)
