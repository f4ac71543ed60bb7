package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One cart line as sent in an [OrderDraft]. A line discount goes as an amount or a percent, with
 * its reason; [unitPriceGross] only for an open-priced line.
 */
@Serializable
data class OrderLineDraft(
    val id: String,
    @SerialName("product_id") val productId: String,
    @SerialName("option_id") val optionId: String? = null,
    val qty: Double,
    @SerialName("line_discount_gross") val lineDiscountGross: Double? = null,
    @SerialName("discount_reason") val discountReason: String? = null,
    @SerialName("line_discount_pct") val lineDiscountPct: Double? = null,
    @SerialName("discount_reason_key") val discountReasonKey: String? = null,
    val note: String? = null,
    val modifiers: List<String> = emptyList(),
    @SerialName("unit_price_gross") val unitPriceGross: Double? = null,
    val voided: Boolean? = null,
)
