package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.data.StockReceipt
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.util.MenuFormat

/** Body of the receipt card: supplier and total, then one fact per received line. */
internal class StockReceiptFacts(
    private val r: StockReceipt,
    private val ar: Boolean,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        r.supplierName?.takeIf { it.isNotBlank() }?.let { name ->
            Fact(stringResource(R.string.paper_supplier)) { Text(name, color = Palette.ink, style = PosType.bodyM) }
        }
        Fact(stringResource(R.string.qp_amount)) { Text(MenuFormat.money(r.total), color = Palette.ink, style = PosType.bodyM) }
        r.lines.forEach { l ->
            // English name only when not in Arabic and one is set
            val name = if (!ar && !l.nameEn.isNullOrBlank()) l.nameEn!! else l.nameAr
            Fact(name, { StockLineCostText(l, ar)() })
        }
    }
}
