/*
 * A composable slot that draws the quick purchase's amount as money in body style, for the
 * purchase captured when the object was built.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import com.tornenex.pos.data.QuickPurchase
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.design.PosType

/** The amount paid from the drawer. */
internal class PurchaseAmountText(private val qp: QuickPurchase) : @Composable () -> Unit {
    @Composable override fun invoke() {
        MoneyText(qp.amount, style = PosType.bodyM)
    }
}
