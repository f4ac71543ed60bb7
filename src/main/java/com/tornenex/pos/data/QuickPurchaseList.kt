/*
 * Serializable bundle of quick purchases, their totals and a scope.
 */
package com.tornenex.pos.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let JSON with missing fields still decode, with scope becoming "branch".
 */
@Serializable
data class QuickPurchaseList(
    @SerialName("quick_purchases")
    val quickPurchases: List<QuickPurchase> = emptyList(),
    val totals: QuickPurchaseTotals = QuickPurchaseTotals(),
    val scope: String = "branch",
)
