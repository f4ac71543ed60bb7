package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// Quick-purchase totals: count, amount, stock value and missing receipts.
@Serializable
data class QuickPurchaseTotals(
    val count: Int = 0,
    val amount: Double = 0.0,
    @SerialName("stock_value") val stockValue: Double = 0.0,
    @SerialName("missing_receipts") val missingReceipts: Int = 0,
)
