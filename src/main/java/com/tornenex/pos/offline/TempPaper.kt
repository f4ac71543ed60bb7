/*
 * Holds a kotlinx-serializable record of shop, cashier, till, payment, customer, kitchen, VAT and
 * seller fields.
 */
package com.tornenex.pos.offline

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding tolerates absent keys; only otherIdLabel and otherId
 * get explicit snake_case serial names.
 */
@Serializable
data class TempPaper(
    val shop: String = "", val cashier: String = "", val till: String = "", val kind: String = "",
    val payments: List<TempPay> = emptyList(), val customer: String = "",
    val kitchen: List<TempKitchenLine> = emptyList(), val vat: TempVat? = null,
    val seller: String = "",
    @SerialName("other_id_label") val otherIdLabel: String = "",
    @SerialName("other_id") val otherId: String = "",
    val address: String = "",
)
