/*
 * Holds a refund quote decoded with kotlinx.serialization, keeping every money amount as a string
 * passed through MoneyStringSerializer.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RefundQuote(
    @Serializable(with = MoneyStringSerializer::class)
    val payable: String = "",
    @SerialName("tax_exclusive")
    @Serializable(with = MoneyStringSerializer::class)
    val taxExclusive: String = "",
    @SerialName("vat_total")
    @Serializable(with = MoneyStringSerializer::class)
    val vatTotal: String = "",
    @SerialName("discount_gross")
    @Serializable(with = MoneyStringSerializer::class)
    val discountGross: String = "",
    @SerialName("default_means")
    val defaultMeans: List<String> = emptyList(),
    val remaining: Map<String, String> = emptyMap(),
    @SerialName("cashback_share")
    @Serializable(with = MoneyStringSerializer::class)
    val cashbackShare: String? = null,
    @SerialName("refund_due")
    @Serializable(with = MoneyStringSerializer::class)
    val refundDue: String? = null,
    @SerialName("voucher_share")
    @Serializable(with = MoneyStringSerializer::class)
    val voucherShare: String? = null,
)
