package com.tornenex.pos.ui.inventory

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.PurchaseOrder
import com.tornenex.pos.data.Supplier
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat

// Lays out one purchase order as a row of number, status, supplier,
// expected day, total and outstanding quantity.
@Composable
private fun OrderRow(po: PurchaseOrder, suppliers: List<Supplier>) {
    val isArabic = LocalLocaleState.current.isArabic()
    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            DocNumber(po.number)
            // The weighted spacer pushes the status chip to the far end of the row, whatever the
            // length of the number.
            Spacer(Modifier.weight(1f))
            PoStatusChip(po.status)
        }
        Text(supplierName(po.supplierId, suppliers), color = Palette.ink, style = PosType.bodyM)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // The expected-day label and value appear only when shownDay returns non-null, so an
            // order with no displayable day shows neither.
            InventoryRules.shownDay(po.expectedAt, isArabic)?.let {
                Text(stringResource(R.string.ix_expected), color = Palette.muted, style = PosType.smallM)
                // The day is wrapped in Ltr so its digits keep left-to-right order inside Arabic
                // text.
                Ltr { Text(it, color = Palette.muted, style = tabular(PosType.smallM)) }
            }
            // This spacer keeps the total at the far end whether or not the expected day is shown.
            Spacer(Modifier.weight(1f))
            // A missing or zero total shows no amount rather than a zero figure.
            po.totalExVat?.takeIf { it > 0 }?.let { MoneyText(it, color = Palette.ink, style = tabular(PosType.bodyM)) }
        }
        // Open with the supplier and something still to arrive.
        if (po.isOpenWithSupplier() && po.outstanding > 0) {
            Text(stringResource(R.string.ix_still_to_arrive, MenuFormat.qty(po.outstanding)),
                color = Palette.gold, style = PosType.smallM)
        }
    }
}
