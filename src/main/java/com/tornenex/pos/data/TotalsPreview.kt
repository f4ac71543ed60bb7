package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The server's running totals of an open order. [documentPayable] is the total before a voucher
 * is taken off; [prepaid] what was paid ahead.
 */
@Serializable
data class TotalsPreview(
    val gross: Double = 0.0,
    @SerialName("tax_exclusive") val taxExclusive: Double = 0.0,
    @SerialName("vat_total") val vatTotal: Double = 0.0,
    val rounding: Double = 0.0,
    val payable: Double = 0.0,
    val prepaid: Double? = null,
    val voucher: Double? = null,
    @SerialName("document_payable") val documentPayable: Double? = null,
)
