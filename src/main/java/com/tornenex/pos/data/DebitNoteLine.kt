/*
 * One serializable debit note line, written to JSON under the keys name_ar, qty and
 * unit_price_gross instead of the Kotlin property names.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DebitNoteLine(
    @SerialName("name_ar") val nameAr: String,
    val qty: Double,
    @SerialName("unit_price_gross") val unitPriceGross: Double
)
