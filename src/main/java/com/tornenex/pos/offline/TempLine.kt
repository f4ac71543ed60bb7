/*
 * A serializable receipt line whose gross field is stored under the key "line_gross"; vat fields
 * stay null when unknown.
 */
package com.tornenex.pos.offline

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One line of a temporary receipt as the customer saw it: name, quantity and line total; the VAT
 * treatment when known.
 */
@Serializable
data class TempLine(
    val name: String,
    val qty: Double,
    @SerialName("line_gross") val lineGross: Double,
    @SerialName("vat_category") val vatCategory: String? = null,
    @SerialName("vat_rate") val vatRate: Double? = null,
) {
    /**
     * A getter with no backing field, so it is not serialized and always equals lineGross.
     */
    val gross: Double get() = lineGross
}
