package com.tornenex.pos.offline

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An item chosen for a temp return (what to refund from one receipt).
 */
@Serializable
data class TempRefundLine(
    // Id of the original order line this refund line refers to.
    @SerialName("order_line_id")  val orderLineId: String,
    val name: String,
    val qty: Double,
    val gross: Double,
    // VAT treatment of the original line; defaults to standard-rated at 15%.
    @SerialName("vat_category")   val vatCategory: String = "S",
    @SerialName("vat_rate")       val vatRate: Double = 15.0,
)
