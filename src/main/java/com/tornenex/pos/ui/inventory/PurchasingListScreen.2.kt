package com.tornenex.pos.ui.inventory

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.PurchasingDone
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.icons.AlokeIcon

// ═══════════════════════════════════════════════════════════════════════
// Segment strip — title and icon for each purchasing segment.
// ═══════════════════════════════════════════════════════════════════════

private fun segmentTitle(s: PurchasingSegment): Int = when (s) {
    // Every segment maps to exactly one title; the exhaustive when fails to compile if a segment
    // is added without one.
    PurchasingSegment.SUPPLIERS -> R.string.ix_suppliers
    PurchasingSegment.ORDERS -> R.string.ix_purchase_orders
    PurchasingSegment.RECEIPTS -> R.string.ix_deliveries
}

private fun segmentIcon(s: PurchasingSegment): AlokeIcon = when (s) {
    PurchasingSegment.SUPPLIERS -> AlokeIcon.Shop
    PurchasingSegment.ORDERS -> AlokeIcon.Outstanding
    PurchasingSegment.RECEIPTS -> AlokeIcon.Stock
}

/**
 * Human-facing confirmation for an action's one-shot result. Supplier
 * results include the supplier's name; the others are fixed sentences.
 */
@Composable
private fun purchasingNoticeText(done: PurchasingDone, name: String): String = when (done) {
    // Only the three supplier results take the name argument; the order and receipt messages
    // ignore name.
    PurchasingDone.SUPPLIER_SAVED -> stringResource(R.string.ix_pn_supplier_saved, name)
    PurchasingDone.SUPPLIER_STOPPED -> stringResource(R.string.ix_pn_supplier_stopped, name)
    PurchasingDone.SUPPLIER_RESTORED -> stringResource(R.string.ix_pn_supplier_restored, name)
    PurchasingDone.ORDER_SAVED -> stringResource(R.string.ix_pn_order_saved)
    PurchasingDone.ORDER_SENT -> stringResource(R.string.ix_pn_order_sent)
    PurchasingDone.ORDER_CANCELLED -> stringResource(R.string.ix_pn_order_cancelled)
    PurchasingDone.ORDER_CLOSED -> stringResource(R.string.ix_pn_order_closed)
    PurchasingDone.RECEIPT_DRAFTED -> stringResource(R.string.ix_pn_receipt_drafted)
    PurchasingDone.RECEIPT_POSTED -> stringResource(R.string.ix_pn_receipt_posted)
    // Posting a receipt that was already posted has its own message, separate from a fresh post.
    PurchasingDone.RECEIPT_ALREADY_POSTED -> stringResource(R.string.ix_pn_receipt_already)
}

// ═══════════════════════════════════════════════════════════════════════
// Suppliers
// ═══════════════════════════════════════════════════════════════════════

@Composable
private fun SuppliersSection(state: PurchasingListUiState, open: (Editor) -> Unit) {
    // Suppliers are ordered by InventoryRules.sortSuppliers before display, so the list order
    // comes from that rule, not from the state.
    val rows = InventoryRules.sortSuppliers(state.suppliers)
    if (rows.isEmpty()) {
        EmptyStateView(
            icon = AlokeIcon.Shop,
            title = stringResource(R.string.ix_suppliers_empty_title),
            message = stringResource(R.string.ix_suppliers_empty_message),
            actionLabel = stringResource(R.string.ix_add_supplier),
            actionIcon = AlokeIcon.Add,
            onAction = { open(Editor.SupplierE(null)) },
            modifier = Modifier.heightIn(min = 360.dp),
        )
        // An empty supplier list shows only the empty state, whose action opens a new-supplier
        // editor; the section card and its add button are skipped.
        return
    }
    SectionCard(
        title = stringResource(R.string.ix_suppliers),
        icon = AlokeIcon.Shop,
        note = stringResource(R.string.ix_suppliers_note),
        modifier = Modifier.fillMaxWidth(),
    ) {
        SecondaryButton(
            text = stringResource(R.string.ix_add_supplier),
            icon = AlokeIcon.Add,
            modifier = Modifier.fillMaxWidth(),
            onClick = remember(open) { PurchasingListScreenSuppliersSectionClosure3x1x1(open) },
        )
        rows.forEach { s ->
            SupplierRow(s, onEdit = remember(open, s) { PurchasingListScreenSuppliersSectionClosure3x2x1x1(open, s) })
        }
    }
}
