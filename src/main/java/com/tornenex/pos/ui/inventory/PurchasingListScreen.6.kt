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

// The receipts section of the purchasing list: an empty state, or the list of goods receipts with their rows.
@Composable
private fun ReceiptsSection(state: PurchasingListUiState, open: (Editor) -> Unit) {
    // With no receipts, the card is replaced entirely by an empty state that still offers a way to
    // receive a delivery.
    if (state.receipts.isEmpty()) {
        EmptyStateView(
            icon = AlokeIcon.Stock,
            title = stringResource(R.string.ix_receipts_empty_title),
            message = stringResource(R.string.ix_receipts_empty_message),
            actionLabel = stringResource(R.string.ix_receive_delivery),
            actionIcon = AlokeIcon.Add,
            onAction = { open(Editor.ReceiptE(null, null)) },
            modifier = Modifier.heightIn(min = 360.dp),
        )
    } else {
        SectionCard(
            title = stringResource(R.string.ix_deliveries),
            icon = AlokeIcon.Stock,
            subtitle = stringResource(R.string.ix_receipts_note),
            modifier = Modifier.fillMaxWidth(),
        ) {
            // The button's click handler is remembered against open, so it is only rebuilt when
            // open changes.
            SecondaryButton(stringResource(R.string.ix_receive_delivery), remember(open) { PurchasingListScreenReceiptsSectionClosure3x1x1(open) }, Modifier.fillMaxWidth(), icon = AlokeIcon.Add)
            // Each receipt row gets its own click handler bound to that receipt, so tapping a row
            // opens the editor for that receipt only; the handler is built anew on each
            // recomposition, unlike the button's.
            for (grn in state.receipts) {
                Box(Modifier.fillMaxWidth().clickable(onClick = PurchasingListScreenReceiptsSectionClosure3x2x1(open, grn))) { ReceiptRow(grn, state.suppliers) }
            }
        }
    }
}
