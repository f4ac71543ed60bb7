package com.tornenex.pos.ui.inventory

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.icons.AlokeIcon

// Payment terms: "within N days" when a positive day count is set, otherwise paid on delivery.
@Composable
private fun termsLine(days: Int?): String =
    if (days != null && days > 0) stringResource(R.string.ix_payment_within, daysPhrase(days))
    else stringResource(R.string.ix_paid_on_delivery)

@Composable
fun daysPhrase(n: Int): String = when (InventoryRules.pieces(n)) {
    InventoryRules.Pieces.ONE -> stringResource(R.string.ix_days_one)
    InventoryRules.Pieces.TWO -> stringResource(R.string.ix_days_two)
    InventoryRules.Pieces.FEW -> stringResource(R.string.ix_days_few, n.toString())
    InventoryRules.Pieces.MANY -> stringResource(R.string.ix_days_many, n.toString())
}


@Composable
private fun OrdersSection(state: PurchasingListUiState, open: (Editor) -> Unit) {
    // With no orders, the whole section is replaced by an empty state whose action opens a new
    // order editor, OrderE(null).
    if (state.orders.isEmpty()) {
        EmptyStateView(
            icon = AlokeIcon.Outstanding,
            title = stringResource(R.string.ix_orders_empty_title),
            body = stringResource(R.string.ix_orders_empty_message),
            actionLabel = stringResource(R.string.ix_new_order),
            actionIcon = AlokeIcon.Add,
            onAction = { open(Editor.OrderE(null)) },
            modifier = Modifier.heightIn(min = 360.dp),
        )
        // Returning here keeps the card and the list from being drawn under the empty state.
        return
    }
    SectionCard(
        title = stringResource(R.string.ix_purchase_orders),
        icon = AlokeIcon.Outstanding,
        body = stringResource(R.string.ix_orders_note),
        modifier = Modifier.fillMaxWidth(),
    ) {
        SecondaryButton(
            label = stringResource(R.string.ix_new_order),
            onClick = remember(open) { PurchasingListScreenOrdersSectionClosure3x1x1(open) },
            icon = AlokeIcon.Add,
            modifier = Modifier.fillMaxWidth(),
        )
        state.orders.forEach { po ->
            Box(Modifier.fillMaxWidth().clickable(onClick = PurchasingListScreenOrdersSectionClosure3x2x1(open, po))) {
                OrderRow(po, state.suppliers)
            }
        }
    }
}
