/*
 * A composable slot that draws the quick purchase's stock value as money in body style.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import com.tornenex.pos.data.QuickPurchase
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.design.PosType

/** The part of the purchase that went into stock. */
internal class PurchaseStockValueText(private val qp: QuickPurchase) : @Composable () -> Unit {
    @Composable override fun invoke() {
        MoneyText(qp.stockValue, style = PosType.bodyM)
    }
}
