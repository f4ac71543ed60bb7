/*
 * A composable slot that shows who the quick purchase was bought from, in ink body text.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import com.tornenex.pos.data.QuickPurchase
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/** Where it was bought; a dash when no seller was given. */
internal class PurchaseSellerText(private val qp: QuickPurchase) : @Composable () -> Unit {
    @Composable override fun invoke() {
        // A null, empty or whitespace-only seller all fall back to the dash, so "  " shows as —.
        Text(qp.boughtFrom?.takeIf { it.isNotBlank() } ?: "—", color = Palette.ink, style = PosType.bodyM)
    }
}
