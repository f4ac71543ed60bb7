package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.data.TaxStates
import com.tornenex.pos.offline.OfflineInvoices
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.ReturnViewModel
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.PosTopBar
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.design.PullToRefresh
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.shift.InvoiceRules
import com.tornenex.pos.ui.shift.InvoicesViewModel
import com.tornenex.pos.ui.shift.ShiftFactory

// Invoices list with its banners, plus the return, correction, debit note and export sheets.
@Composable
fun InvoicesScreen(vm: RegisterViewModel, state: RegisterUiState, onMenu: (() -> Unit)?) {
        val place = state.place
        // The key includes the place id, so each place gets its own InvoicesViewModel and
        // switching place never shows another place's rows; a null place shares the
        // "invoices-null" instance.
        val invVm: InvoicesViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
            key = "invoices-${place?.placeId}",
            factory = ShiftFactory(LocalContext.current.applicationContext as Application),
        )
        val invState = invVm.state.collectAsStateWithLifecycle()
        // The delegate reads invState, while the State object itself is handed to the list content
        // so rows are read inside the lazy list scope.
        val inv by invState
        // Loads once per place id and again when it changes; with no place nothing is loaded and
        // the list stays as last set.
        LaunchedEffect(place?.placeId) { place?.let { invVm.load(it.placeId) } }
        val reload: () -> Unit = { place?.let { invVm.load(it.placeId) } }
        var exporting by remember { mutableStateOf(false) }
        val lbsto by TaxStates.views.collectAsStateWithLifecycle()
        // ZATCA-enabled places get their own export label.
        val zatcaOn = place != null && lbsto[place.placeId]?.zatca == true

        Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.Start) {
            PosTopBar(
                title = stringResource(R.string.invoices_title),
                actions = {
                    PosIconButton(
                        icon = AlokeIcon.Refresh,
                        contentDescription = stringResource(R.string.design_refresh),
                        onClick = reload,
                    )
                },
            )
            inv.keptListAt?.let { at ->
                NoticeBanner(
                    text = stringResource(
                        R.string.offline_list_kept,
                        OfflineInvoices.ltr(OfflineInvoices.clock(at)),
                    ),
                    modifier = Modifier
                        .padding(horizontal = 20.dp, vertical = 8.dp)
                        .testTag("invoices.kept"),
                )
            }
            inv.error?.let {
                ErrorBanner(
                    message = it, modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                    actionLabel = stringResource(R.string.design_refresh), onAction = reload,
                )
            }
            inv.notice?.let { msg ->
                NoticeBanner(
                    text = msg,
                    modifier = Modifier
                        .padding(horizontal = 20.dp, vertical = 8.dp)
                        .testTag("invoices.notKept"),
                    tone = com.tornenex.pos.ui.components.NoticeTone.Warning,
                )
            }
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                when {
                    // The spinner replaces the list only while there are no rows yet; a reload
                    // over existing rows shows as the pull-to-refresh indicator instead.
                    inv.loading && inv.rows.isEmpty() -> LoadingView()
                    inv.rows.isEmpty() -> EmptyStateView(
                        icon = AlokeIcon.Invoice,
                        title = stringResource(R.string.shf_invoices_empty_title),
                        body = stringResource(R.string.shf_invoices_empty_msg),
                    )
                    else -> PullToRefresh(refreshing = inv.loading, onRefresh = reload) {
                        // Passing the first row's id as a key restarts the effect each time a new
                        // invoice lands at the top, not on every recomposition.
                        val listState = androidx.compose.foundation.lazy.rememberLazyListState()
                        // Reruns whenever the first row of the list changes.
                        LaunchedEffect(
                            inv.rows.firstOrNull()?.id,
                            remember(listState) { ThinScreensInvoicesScreenClosure2x5x1x1x1(listState) },
                        )
                        LazyColumn(
                            state = listState,
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(vertical = 4.dp),
                            content = ThinScreensInvoicesScreenClosure2x5x1x2(invState, invVm, place),
                        )
                    }
                }
            }
            // Whether the export button shows is decided by InvoiceRules for the current place,
            // which may be null.
            if (InvoiceRules.showsExport(place)) {
                SecondaryButton(
                    label = stringResource(
                        if (zatcaOn) R.string.shf_export_accountant_zatca
                        else R.string.shf_export_accountant,
                    ),
                    onClick = { exporting = true },
                    icon = AlokeIcon.Send,
                    modifier = Modifier.fillMaxWidth()
                        .padding(horizontal = 20.dp, vertical = 12.dp)
                        .testTag("invoices.export"),
                )
            }
        }

        // Invoice being returned, opened from the invoice sheet.
        var returning by remember { mutableStateOf<Invoice?>(null) }
        val context = LocalContext.current
        val app = context.applicationContext as Application
        // Scoped to the screen's owner rather than keyed per place, so one return state is shared
        // across places and is reset through open() and close().
        val returnVm: ReturnViewModel = viewModel(factory = PosViewModelFactory(app))
        // Invoice whose payment is being reversed.
        var correcting by remember { mutableStateOf<Invoice?>(null) }
        // Set once the reversing credit note has been created.
        var corrected by remember { mutableStateOf<Invoice?>(null) }
        var debiting by remember { mutableStateOf<Invoice?>(null) }
        // Set once the debit note has been created.
        var debtNote by remember { mutableStateOf<Invoice?>(null) }

        // The invoice sheet shows whenever the list state holds a detail; each action closes it
        // first, so only one sheet is open at a time.
        inv.detail?.let { doc ->
            InvoiceSheet(
                doc = doc,
                place = place,
                invoicesVm = invVm,
                state = inv,
                onReturn = { invDoc ->
                    // Close the open invoice sheet before switching sheets.
                    invVm.close()
                    returnVm.open(invDoc)
                    returning = invDoc
                },
                onReverse = { invDoc ->
                    invVm.close()
                    corrected = null
                    correcting = invDoc
                },
                onDebit = { invDoc ->
                    invVm.close()
                    debtNote = null
                    debiting = invDoc
                },
            )
        }
        correcting?.let { original ->
            com.tornenex.pos.ui.register.PaymentReversalSheet(
                original = original,
                onCreated = { note -> corrected = note },
                onClose = {
                    val note = corrected
                    correcting = null
                    corrected = null
                    // Reopen the credit note if one was created, else the original.
                    val bahu = note ?: original
                    invVm.show(bahu)
                    if (note != null) reload()
                },
            )
        }
        debiting?.let { original ->
            com.tornenex.pos.ui.register.DebitNoteSheet(
                original = original,
                onDone = {
                    val note = debtNote
                    debiting = null; debtNote = null
                    // Back to the original, together with the debit note it gained.
                    invVm.show(original, note)
                    if (note != null) reload()
                },
                onCreated = { note -> debtNote = note },
            )
        }
        returning?.let { original ->
            ReturnSheet(
                original = original,
                vm = returnVm,
                onDone = {
                    // On a filed return, reopen the invoice with the credit note it gained.
                    val issued = returnVm.state.value.issued
                    returning = null
                    returnVm.close()
                    reload()
                    if (issued != null) invVm.open(original.id, issued)
                },
                onDismiss = ThinScreensInvoicesScreenClosure6x2,
            )
        }
        // Requires a place because the export sheet is keyed to one; a null place hides the sheet
        // even if exporting was set.
        if (exporting && place != null) {
            InvoiceExportSheet(place) { exporting = false }
        }
}
