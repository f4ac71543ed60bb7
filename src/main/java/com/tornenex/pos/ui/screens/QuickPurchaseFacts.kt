/*
 * Lays out one labelled Fact row per purchase detail inside a column: what, seller, amount, an
 * optional stock value, and shift, then one row per stock line. Labels come from string resources,
 * and values come from the matching text composables.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.data.QuickPurchase

internal class QuickPurchaseFacts(
    private val qp: QuickPurchase,
    private val ar: Boolean,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        Fact(stringResource(R.string.qp_what), { PurchaseWhatText(qp)() })
        Fact(stringResource(R.string.qp_from), { PurchaseSellerText(qp)() })
        Fact(stringResource(R.string.qp_amount), { PurchaseAmountText(qp)() })
        // The stock row appears only for a positive value, so a stock value of zero or below shows
        // no row.
        if (qp.stockValue > 0.0) {
            Fact(
                stringResource(R.string.qp_became_stock),
                { PurchaseStockValueText(qp)() },
            )
        }
        Fact(stringResource(R.string.qp_shift), { PurchaseShiftText(qp)() })
        qp.lines.forEach { l ->
            // English name only when not in Arabic and one is set
            val name = if (!ar && !l.nameEn.isNullOrBlank()) l.nameEn!! else l.nameAr
            Fact(name, { StockLineCostText(l, ar)() })
        }
    }
}
