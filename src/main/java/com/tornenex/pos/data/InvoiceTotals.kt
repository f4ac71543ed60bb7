/*
 * Holds an invoice's monetary totals as one immutable record that kotlinx.serialization maps to
 * snake_case keys, except prepaid, rounding and payable, which keep their property names.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every amount defaults to 0.0, so absent keys decode as zero, and nothing here checks that the
 * totals agree with one another.
 */
@Serializable
data class InvoiceTotals(
    @SerialName("line_total_net") val lineTotalNet: Double = 0.0,
    @SerialName("allowance_total_net") val allowanceTotalNet: Double = 0.0,
    @SerialName("charge_total_net") val chargeTotalNet: Double = 0.0,
    @SerialName("tax_exclusive") val taxExclusive: Double = 0.0,
    @SerialName("vat_total") val vatTotal: Double = 0.0,
    @SerialName("tax_inclusive") val taxInclusive: Double = 0.0,
    val prepaid: Double = 0.0,
    val rounding: Double = 0.0,
    val payable: Double = 0.0,
    @SerialName("gross_display") val grossDisplay: Double = 0.0,
    @SerialName("discount_gross") val discountGross: Double = 0.0,
    @SerialName("service_charge_gross") val serviceChargeGross: Double = 0.0,
)
