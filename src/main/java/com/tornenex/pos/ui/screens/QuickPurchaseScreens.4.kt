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

@Composable
fun QuickPurchaseDetailSheet(
    place: TillPlace,
    id: String,
    onClose: (Boolean) -> Unit
) {
    val vm = quickVm()
    val state by vm.state.collectAsStateWithLifecycle()
    val loc = LocalLocaleState.current
    val ar = loc.isArabic()
    // Keyed on place and id so a different till or purchase gets a fresh value instead of the one
    // remembered for the previous sheet.
    val paper = remember(place.placeId, id) { vm.paper(place.placeId) }
    // Records whether anything was modified while the sheet was open, so every close path can tell
    // the caller whether to refresh.
    val changed = remember { mutableStateOf(false) }

    // Restarts only when id changes; recomposition alone does not reload.
    LaunchedEffect(id) {
        vm.loadDetail(id)
    }
    // Reads changed.value at call time rather than capturing it, so closing after an edit still
    // reports true.
    val close = remember(onClose) {
        { onClose(changed.value) }
    }

    LocalizedSheet(
        onDismiss = close,
        skipPartiallyExpanded = true,
        onBack = remember(onClose) { { onClose(changed.value) } }
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Caps content width on wide screens while the outer column centres it.
            Column(
                modifier = Modifier
                    .widthIn(max = 620.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                SheetHead(
                    title = stringResource(R.string.qp_title),
                    closeLabel = stringResource(R.string.close),
                    close = remember(onClose) { QuickPurchaseScreensQuickPurchaseDetailSheetClosure4x1x1x1x1(onClose, changed) }
                )
                // The view model may still hold the detail of a previously opened purchase;
                // matching the id keeps that stale record from showing while this one loads.
                val qp = state.detail?.takeIf { it.id == id }
                if (qp == null) {
                    // With no matching detail, an error replaces the spinner; otherwise loading is
                    // assumed to be in progress.
                    state.error.let { err ->
                        if (err != null) ErrorBanner(err) else LoadingView()
                    }
                } else {
                    SectionCard(
                        title = stringResource(R.string.qp_title) + " " + qp.number,
                        modifier = Modifier.fillMaxWidth(),
                        icon = AlokeIcon.CashDrawer
                    ) {
                        QuickPurchaseScreensQuickPurchaseDetailSheetClosure4x1x1x3(qp, ar)
                    }
                    SectionCard(
                        title = stringResource(R.string.qp_seller_receipt),
                        modifier = Modifier.fillMaxWidth(),
                        subtitle = if (qp.receiptRequired) stringResource(R.string.qp_was_required) else null,
                        icon = AlokeIcon.Invoice
                    ) {
                        QuickPurchaseScreensQuickPurchaseDetailSheetClosure4x1x1x4(
                            vm,
                            place,
                            qp,
                            paper,
                            id,
                            changed,
                            state
                        )
                    }
                    // Errors raised after the detail is shown, such as from actions in the receipt
                    // card, appear below the cards without hiding them.
                    state.error.let { err ->
                        if (err != null) ErrorBanner(err)
                    }
                }
            }
        }
    }
}
