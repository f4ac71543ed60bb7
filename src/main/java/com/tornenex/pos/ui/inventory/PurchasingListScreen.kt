package com.tornenex.pos.ui.inventory

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.PurchasingDone
import com.tornenex.pos.ui.PurchasingEditorViewModel
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PullToRefresh
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.screens.GoodsReceiptSheet
import com.tornenex.pos.ui.screens.PurchaseOrderSheet
import com.tornenex.pos.ui.screens.SupplierEditorSheet

@Composable
fun PurchasingListScreen(place: TillPlace, onBack: () -> Unit) {
    val context = LocalContext.current.applicationContext as android.app.Application
    // The key includes the place id so each till place gets its own list view model rather than
    // reusing one loaded for another place.
    val vm: PurchasingListViewModel = viewModel(key = "inv.${PurchasingListViewModel::class.java.simpleName}.${place.placeId}",
        factory = InventoryVmFactory(context, place.placeId))
    val uiState by vm.state.collectAsStateWithLifecycle()
    // The editor view model behind the sheets below.
    val edit: PurchasingEditorViewModel = viewModel(factory = PosViewModelFactory(context))
    val editState by edit.state.collectAsStateWithLifecycle()
    val haptics = rememberHaptics()

    // Keyed on the place id so segment, open editor and notice all reset when the place changes.
    var segment by remember(place.placeId) { mutableStateOf(PurchasingSegment.SUPPLIERS) }
    var editor by remember(place.placeId) { mutableStateOf<Editor?>(null) }
    // The notice shown after an action.
    var notice by remember(place.placeId) { mutableStateOf<Pair<PurchasingDone, String>?>(null) }

    /** Reloads the lists, shared by the pull and the header button. */
    fun refresh() {
        // The notice is cleared on refresh, on segment change and on opening an editor, so it only
        // describes the last finished action.
        notice = null
        vm.load()
        // Reload the editor's items too.
        edit.loadItems(place.placeId)
    }

    /** Open an editor, resetting the shared editor view model to a clean state first. */
    fun open(target: Editor) {
        // The editor view model is shared by all three sheets, so it is reset before each open to
        // avoid showing state from the previous editor.
        edit.reset()
        haptics.tap()
        notice = null
        editor = target
    }

    /** A mutation finished: surface the success / queued notice and reload. */
    fun changed(done: PurchasingDone, name: String) {
        // Only the lists are reloaded after a change; the editor's items are left as they are.
        notice = done to name
        vm.load()
    }

    // Runs once per composition of this screen, not per place change; switching place relies on
    // the keyed view model and the keyed remembers instead.
    LaunchedEffect(Unit) { vm.load(); edit.loadItems(place.placeId) }

    Column(Modifier.fillMaxSize().background(Palette.bg)) {
        InvHeader(
            title = stringResource(R.string.ix_purchasing), onBack = onBack,
            actionIcon = AlokeIcon.Refresh, actionLabel = stringResource(R.string.refresh),
            onAction = ::refresh)

        PullToRefresh(
            refreshing = uiState.loading,
            onRefresh = ::refresh,
            modifier = Modifier.fillMaxSize(),
        ) {
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Caps content at 560dp and centres it so wide screens keep a readable column.
                Column(
                    Modifier.widthIn(max = 560.dp).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    LazyRow(
                        contentPadding = PaddingValues(0.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        items(PurchasingSegment.values()) { s ->
                            SegmentChip(s, selected = s == segment) { segment = s; notice = null }
                        }
                    }
                    notice?.let { (done, name) -> NoticeBanner(message = purchasingNoticeText(done, name)) }
                    uiState.error?.let { err ->
                        ErrorBanner(message = err, actionLabel = stringResource(R.string.refresh), onAction = { vm.load() })
                    }
                    when {
                        // The spinner replaces content only on the first load; a reload after data
                        // has arrived keeps the lists visible under the pull indicator.
                        uiState.loading && !uiState.loaded ->
                            LoadingView(message = stringResource(R.string.ix_purchasing_loading))
                        // Not loaded and not loading, as after a failed first load, shows nothing
                        // here; the error banner above carries the retry.
                        !uiState.loaded -> Unit
                        segment == PurchasingSegment.SUPPLIERS -> SuppliersSection(uiState) {
                            open(Editor.SupplierE(it))
                        }
                        segment == PurchasingSegment.ORDERS -> OrdersSection(uiState) {
                            open(Editor.OrderE(it))
                        }
                        segment == PurchasingSegment.RECEIPTS -> ReceiptsSection(uiState) {
                            // A receipt opened from the list has no order to receive against, so
                            // the second argument is null.
                            open(Editor.ReceiptE(it, null))
                        }
                    }
                }
            }
        }
    }

    // The shared editor for the open supplier / order / receipt.
    when (val current = editor) {
        // With no editor open no sheet is composed.
        null -> Unit
        is Editor.SupplierE -> SupplierEditorSheet(place, current.supplier, edit, editState,
            ::changed, { editor = null })
        is Editor.OrderE -> PurchaseOrderSheet(place, current.order, uiState.suppliers, edit, editState,
            ::changed,
            { order -> open(Editor.ReceiptE(null, order)) },
            { editor = null })
        is Editor.ReceiptE -> GoodsReceiptSheet(place, current.existing, current.against, uiState.suppliers, edit, editState,
            ::changed, { editor = null })
    }
}
