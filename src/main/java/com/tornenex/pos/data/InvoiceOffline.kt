/*
 * Decodes the receipt_no and sold_at JSON keys into nullable strings, and absent keys yield null.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class InvoiceOffline(
    @SerialName("receipt_no") val receiptNo: String? = null,
    @SerialName("sold_at") val soldAt: String? = null,
)
