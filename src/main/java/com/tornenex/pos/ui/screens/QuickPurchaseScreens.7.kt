package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.SheetHead
import com.tornenex.pos.util.LocalLocaleState

/**
 * Every close path (dismiss, back and the header button) reports whether a price was set or an
 * invoice filed, so the caller refreshes only when something changed.
 */
@Composable
fun StockReceiptDetailSheet(place: TillPlace, grnId: String, onClose: (Boolean) -> Unit) {
    val vm = quickVm()
    val ui by vm.state.collectAsStateWithLifecycle()
    val ar = LocalLocaleState.current.isArabic
    val si = rememberSiBox(vm.repo, place.placeId)
    val scope = rememberCoroutineScope()
    // Filing state lives here rather than in the invoice box so it survives that box recomposing
    // while a filing is in flight.
    var filing by remember { mutableStateOf(false) }
    var filingError by remember { mutableStateOf<String?>(null) }
    val parkedProblem = si.problem?.let { siProblemText(it) }
    // Reported to onClose when the sheet is closed.
    var changed by remember { mutableStateOf(false) }
    // Any one of these permissions, or ownership, unlocks pricing and invoice filing; without them
    // the invoice box is hidden entirely.
    val canEdit = place.isOwner || place.can("pos_inventory") ||
        place.can("pos_purchasing") || place.can("pos_stock_receive") ||
        place.can("pos_supplier_invoices")

    // Keyed on grnId, so opening another receipt in the same sheet reloads it, while recomposition
    // alone does not.
    LaunchedEffect(grnId) { vm.loadReceipt(place.placeId, grnId) }

    LocalizedSheet(
        onDismiss = { onClose(changed) },
        skipPartiallyExpanded = true,
        onBack = { onClose(changed) },
    ) {
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp).padding(bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                Modifier.widthIn(max = 620.dp).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                SheetHead(stringResource(R.string.paper_receipts),
                    stringResource(R.string.close), onClose = { onClose(changed) })

                // The view model may still hold a receipt from an earlier sheet; matching the id
                // keeps a stale receipt from showing while the new one loads.
                val r = ui.receipt?.takeIf { it.id == grnId }
                if (r == null) {
                    // With no matching receipt, an error replaces the spinner, so a failed load
                    // never leaves the sheet loading forever.
                    ui.error?.let { ErrorBanner(it) } ?: LoadingView()
                } else {
                    SectionCard(
                        "${stringResource(R.string.paper_delivery)} ${r.number}",
                        Modifier.fillMaxWidth(), AlokeIcon.Stock, source = receiptSource(r),
                    ) { QuickPurchaseScreensStockReceiptDetailSheetClosure4x1x1x3(r, ar) }

                    SectionCard(stringResource(R.string.paper_seller_invoice),
                        Modifier.fillMaxWidth(), AlokeIcon.Invoice,
                    ) {
                        QuickPurchaseScreensStockReceiptDetailSheetClosure4x1x1x4(vm, place, r, canEdit, grnId,
                            onPriced = { changed = true })
                    }

                    if (canEdit) {
                        SectionCard(stringResource(R.string.si_box_title),
                            Modifier.fillMaxWidth(), AlokeIcon.Invoice,
                        ) {
                            QuickPurchaseScreensStockReceiptDetailSheetClosure4x1x1x5(si, filing, filingError,
                                parkedProblem, scope, vm, place,
                                grnId, onFiled = { changed = true },
                                setFiling = { filing = it }, setError = { filingError = it },
                            )
                        }
                    }
                    // Errors raised after the receipt loaded, such as a failed save, show below
                    // the cards without hiding them.
                    ui.error?.let { ErrorBanner(it) }
                }
            }
        }
    }
}
