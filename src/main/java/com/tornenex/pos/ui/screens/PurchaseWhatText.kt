/*
 * A composable slot that shows the purchase description in ink body text exactly as stored, with
 * no fallback when it is empty.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import com.tornenex.pos.data.QuickPurchase
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/** What was bought. */
internal class PurchaseWhatText(private val qp: QuickPurchase) : @Composable () -> Unit {
    @Composable override fun invoke() {
        Text(qp.description, color = Palette.ink, style = PosType.bodyM)
    }
}
