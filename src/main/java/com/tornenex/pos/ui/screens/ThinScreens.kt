/*
 * Builds the till's invoice list with its detail and follow-up sheets, and the shift page with its
 * live or closed report and the close form. InvoicesScreen gets an InvoicesViewModel keyed by the
 * signed-in place and loads it whenever the place changes. A detail invoice in that view model's
 * state opens InvoiceSheet. The sheet's return, correction and debit note buttons close it and
 * pass the invoice back to the screen, which opens the matching sheet; on dismissal the screen
 * shows the original or the new note again and reloads the list. ShiftScreen keys a ShiftViewModel
 * by place and reads the shift and till cash from RegisterUiState. It then shows one of three
 * things: a full page, the Z report of a shift it just closed, or the live report with the drawer
 * and close forms, each report drawn by ShiftReportCard.
 */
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
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.contentDescription
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.NumberText
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.IconTile
import com.tornenex.pos.ui.icons.IconVariant
import com.tornenex.pos.ui.shift.InvoiceListRow
import com.tornenex.pos.ui.shift.zatcaLineText
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.ExportViewModel
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.SuccessHaptic
import com.tornenex.pos.ui.shift.ReportRange
import com.tornenex.pos.ui.shift.SheetBar
import android.widget.Toast
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp
import com.tornenex.pos.ui.components.QrImage
import com.tornenex.pos.ui.components.softCardShadow
import com.tornenex.pos.ui.icons.GlyphLabel
import com.tornenex.pos.ui.shift.InvoicesUiState
import com.tornenex.pos.ui.shift.KitchenReprint
import com.tornenex.pos.ui.shift.printIssueText
import com.tornenex.pos.util.GiftRules
import java.io.IOException
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import com.tornenex.pos.data.CashCount
import com.tornenex.pos.data.Shift
import com.tornenex.pos.data.TillCash
import com.tornenex.pos.ui.components.*
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.shell.*
import com.tornenex.pos.ui.shift.*
import com.tornenex.pos.util.MenuFormat
import androidx.compose.material3.HorizontalDivider
import androidx.compose.ui.text.style.TextDirection
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.shift.FigureLine
import com.tornenex.pos.ui.shift.ShiftRules
import com.tornenex.pos.ui.shift.SourceLine
import com.tornenex.pos.ui.shift.ZBlocks
import com.tornenex.pos.ui.shift.ZBranchBlock
import com.tornenex.pos.ui.shift.ZCashiersBlock
import com.tornenex.pos.ui.shift.ZFreeBlock
import com.tornenex.pos.ui.shift.ZItemsBlock
import com.tornenex.pos.ui.shift.ZMovesBlock
import com.tornenex.pos.ui.shift.ZPaymentsBlock
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.data.AutoCloseNote
import com.tornenex.pos.data.StationTime
import com.tornenex.pos.ui.components.LoyaltyTextField

// Invoices list with its banners, plus the return, correction, debit note and export sheets.
@Composable
fun InvoicesScreen(vm: RegisterViewModel, state: RegisterUiState, onMenu: (() -> Unit)?) {
        // The place is null before sign-in. In that state every load below is skipped, and the
        // view model key below ends in the text "null".
        val place = state.place
        // Keyed by the place id, so switching branches gives a separate InvoicesViewModel with its
        // own rows instead of keeping the previous branch's list. The factory needs the
        // Application, which is cast from the context.
        val invVm: InvoicesViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
            key = "invoices-${place?.placeId}",
            factory = ShiftFactory(LocalContext.current.applicationContext as Application),
        )
        // The State holder itself is kept so it can be handed to InvoiceListItems further down.
        // The delegated inv reads its current value for the rest of this screen.
        val invState = invVm.state.collectAsStateWithLifecycle()
        val inv by invState
        // Runs once per place id and again whenever the id changes. A null place loads nothing.
        LaunchedEffect(place?.placeId) { place?.let { invVm.load(it.placeId) } }
        // The same load is shared by the refresh icon, the error banner action, pull-to-refresh
        // and the sheets' dismiss paths, so every refresh here goes through invVm.load.
        val reload: () -> Unit = { place?.let { invVm.load(it.placeId) } }
        // True while the export sheet is shown. The export button sets it and the sheet's close
        // callback clears it.
        var exporting by remember { mutableStateOf(false) }
        // A map from place id to tax view. Only the zatca flag of the current place is read from
        // it, to choose the export label.
        val lbsto by TaxStates.views.collectAsStateWithLifecycle()
        // ZATCA-enabled places get their own export label.
        val zatcaOn = place != null && lbsto[place.placeId]?.zatca == true

        // The banners stack above a weighted list area, so the export button at the bottom stays
        // in view however long the list is.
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
            // A non-null keptListAt adds a notice carrying that time. The time is formatted by
            // OfflineInvoices.clock and then passed through OfflineInvoices.ltr.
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
            // A load error carries a refresh action that calls the same reload as the top bar
            // icon.
            inv.error?.let {
                ErrorBanner(
                    message = it, modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                    actionLabel = stringResource(R.string.design_refresh), onAction = reload,
                )
            }
            // A notice from the view model is shown in the warning tone. It is separate from the
            // kept-list notice above, and both can appear at once.
            inv.notice?.let { msg ->
                NoticeBanner(
                    text = msg,
                    modifier = Modifier
                        .padding(horizontal = 20.dp, vertical = 8.dp)
                        .testTag("invoices.notKept"),
                    tone = com.tornenex.pos.ui.components.NoticeTone.Warning,
                )
            }
            // weight(1f) gives the list all the height that the banners and the export button
            // leave over.
            Box(modifier = Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
                // The order of cases matters. The spinner shows only while loading with no rows.
                // Once rows exist, a reload keeps them on screen under the pull indicator. No rows
                // and no load in progress gives the empty state.
                when {
                    inv.loading && inv.rows.isEmpty() -> LoadingView()
                    inv.rows.isEmpty() -> EmptyStateView(
                        icon = AlokeIcon.Invoice,
                        title = stringResource(R.string.shf_invoices_empty_title),
                        body = stringResource(R.string.shf_invoices_empty_msg),
                    )
                    else -> PullToRefresh(refreshing = inv.loading, onRefresh = reload) {
                        // The list state is created inside the refresh content, so it exists only
                        // while rows are shown. The remembered block is built once per list state
                        // and reused each time the key changes.
                        val listState = androidx.compose.foundation.lazy.rememberLazyListState()
                        // Reruns whenever the first row of the list changes.
                        LaunchedEffect(
                            inv.rows.firstOrNull()?.id,
                            remember(listState) { ScrollToNewInvoice(listState) },
                        )
                        // The items come from InvoiceListItems. It receives the State holder
                        // rather than the read value, plus the view model and the place.
                        LazyColumn(
                            state = listState,
                            modifier = Modifier.fillMaxSize(),
                            contentPadding = PaddingValues(vertical = 4.dp),
                            content = InvoiceListItems(invState, invVm, place),
                        )
                    }
                }
            }
            // InvoiceRules.showsExport decides on the place alone. The sheet itself also needs a
            // non-null place, checked where it is opened.
            if (InvoiceRules.showsExport(place)) {
                // The label switches to the ZATCA wording when zatcaOn is true. The click only
                // raises the exporting flag; the sheet is composed at the end of this screen.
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
        // The Application feeds PosViewModelFactory for the return view model.
        val app = context.applicationContext as Application
        // Created without a key, unlike the invoices view model, so it is not tied to the place
        // id. The onReturn path and ReturnSheet share this one instance.
        val returnVm: ReturnViewModel = viewModel(factory = PosViewModelFactory(app))
        // Invoice whose payment is being reversed.
        var correcting by remember { mutableStateOf<Invoice?>(null) }
        // Set once the reversing credit note has been created.
        var corrected by remember { mutableStateOf<Invoice?>(null) }
        // The invoice receiving a debit note. A non-null value shows DebitNoteSheet below.
        var debiting by remember { mutableStateOf<Invoice?>(null) }
        // Set once the debit note has been created.
        var debtNote by remember { mutableStateOf<Invoice?>(null) }

        // A non-null detail opens the invoice sheet. Each action callback first calls
        // invVm.close() so the detail sheet leaves before the next sheet appears. The correction
        // and debit callbacks also clear their result slot, so a note left from an earlier run is
        // not shown again.
        inv.detail?.let { doc ->
            InvoiceSheet(
                inv = doc,
                place = place,
                vm = invVm,
                st = inv,
                onReturn = { invDoc ->
                    // Close the open invoice sheet before switching sheets.
                    invVm.close()
                    returnVm.open(invDoc)
                    returning = invDoc
                },
                onCorrectTender = { invDoc ->
                    invVm.close()
                    corrected = null
                    correcting = invDoc
                },
                onDebitNote = { invDoc ->
                    invVm.close()
                    debtNote = null
                    debiting = invDoc
                },
            )
        }
        // onDismiss copies corrected into a local before clearing both values, since clearing
        // first would lose the note. Example: after a reversal creates note N, dismissal shows N
        // and reloads the list. Dismissing without a note shows the original and skips the reload.
        correcting?.let { original ->
            com.tornenex.pos.ui.register.PaymentReversalSheet(
                invoice = original,
                onCorrected = { note -> corrected = note },
                onDismiss = {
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
        // Follows the correction pattern, but the original is shown again in every case, with the
        // debit note passed alongside when one was issued. The list reloads only when a note
        // exists.
        debiting?.let { original ->
            com.tornenex.pos.ui.register.DebitNoteSheet(
                invoice = original,
                onDismiss = {
                    val note = debtNote
                    debiting = null; debtNote = null
                    // Back to the original, together with the debit note it gained.
                    invVm.show(original, note)
                    if (note != null) reload()
                },
                onIssued = { note -> debtNote = note },
            )
        }
        // The issued credit note is read from the return view model before returnVm.close() runs,
        // and the list then reloads in every case. Only a filed return reopens the original by id
        // together with that note. IgnoreIssued is passed as onIssued, and the result is taken
        // from the view model state on close instead.
        returning?.let { original ->
            ReturnSheet(
                invoice = original,
                vm = returnVm,
                onClose = {
                    // On a filed return, reopen the invoice with the credit note it gained.
                    val issued = returnVm.state.value.issued
                    returning = null
                    returnVm.close()
                    reload()
                    if (issued != null) invVm.open(original.id, issued)
                },
                onIssued = IgnoreIssued,
            )
        }
        // The flag and a place are both required, since the sheet builds its export for that
        // place.
        if (exporting && place != null) {
            InvoiceExportSheet(place) { exporting = false }
        }
}

// ONE INVOICE ROW: TYPE ICON, NUMBER (+ ORDER CODE CHIP), OFFLINE OR ZATCA STATUS, AND AMOUNT.
@Composable
internal fun InvoiceRowView(row: InvoiceListRow, onOpen: () -> Unit) {
    // The whole padded row is the tap target. The test tag carries the invoice number, so each row
    // can be found by number.
    Row(modifier = Modifier.fillMaxWidth().clickable(onClick = onOpen)
        .padding(horizontal = 20.dp, vertical = 10.dp).testTag("invoice.row.${row.number}"),
        verticalAlignment = Alignment.CenterVertically) {
        // A type code of "381" draws the refund icon and, further down, the refund time wording.
        // Every other code uses the invoice icon and the order time wording.
        IconTile(if (row.typeCode == "381") AlokeIcon.Refund else AlokeIcon.Invoice,
            variant = IconVariant.SOLID, size = 36.dp)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The chip after the number uses orderCode whenever it is non-null, even if blank,
                // and falls back to tempCode only when orderCode is null. A blank result draws no
                // chip. The chip's accessibility text is built from a string resource with the
                // code.
                NumberText(row.number, style = PosType.cardTitle, color = Palette.ink)
                // ORDER CODE CHIP — THE ORDER CODE, ELSE THE TEMP CODE; NOTHING WHEN BOTH ARE BLANK
                (row.orderCode ?: row.tempCode)?.takeIf { it.isNotBlank() }?.let { code ->
                    val said = stringResource(R.string.shf_order_code_a11y, code)
                    Spacer(Modifier.width(8.dp))
                    NumberText(code,
                        style = PosType.smallM, color = Palette.accent,
                        modifier = Modifier.clip(RoundedCornerShape(50)).background(Palette.accentWeak)
                            .padding(horizontal = 6.dp, vertical = 1.dp)
                            .semantics { contentDescription = said },
                    )
                }
            }
            // OFFLINE: A WAITING / SYNCED / REFUSED CHIP IN PLACE OF THE ZATCA STATUS LINE
            if (row.temporary != null) {
                // tempState is compared as a plain string. "refused" also turns the chip colour to
                // danger instead of accent.
                val refused = row.tempState == "refused"
                // The first match wins: refused, then synced. Any other value, including null,
                // reads as waiting.
                val chip = when {
                    refused -> R.string.offline_chip_refused
                    row.tempState == "synced" -> R.string.offline_chip_synced
                    else -> R.string.offline_chip_waiting
                }
                Text(stringResource(chip), style = PosType.smallM,
                    color = if (refused) Palette.danger else Palette.accent,
                    modifier = Modifier.testTag("invoice.temp.${row.number}"))
                // On a temporary row the time comes from issuedAt, formatted by
                // OfflineInvoices.clock before OfflineInvoices.ltr. A null issuedAt drops the
                // line.
                row.issuedAt?.let { t ->
                    val ti = if (row.typeCode == "381") R.string.offline_refund_time else R.string.offline_order_time
                    Text(stringResource(ti, OfflineInvoices.ltr(OfflineInvoices.clock(t))),
                        style = PosType.smallM, color = Palette.muted)
                }
            } else {
                // A non-temporary row may have no zatca block. The resulting null state is still
                // passed to zatcaLineText.
                val state: String? = row.zatca?.state
                val line = zatcaLineText(state)
                // zatcaLineText can return an empty string. In that case no status line is drawn
                // at all, rather than an empty Text.
                if (line.isNotEmpty()) {
                    Text(line, style = PosType.smallM, color = Palette.muted)
                }
                // A final row can still carry a temporary number. Blank numbers are skipped.
                row.tempNo?.takeIf { it.isNotBlank() }?.let { no ->
                    Text(stringResource(R.string.offline_temp_no, OfflineInvoices.ltr(no)),
                        style = PosType.smallM, color = Palette.muted,
                        modifier = Modifier.testTag("invoice.tempNo.${row.number}"))
                }
                // soldAt is already text. It goes through OfflineInvoices.ltr without the clock
                // formatting applied to issuedAt above. Type code "381" again picks the refund
                // wording.
                row.soldAt?.takeIf { it.isNotBlank() }?.let { t0 ->
                    val tKey = if (row.typeCode == "381") R.string.offline_refund_time
                               else R.string.offline_order_time
                    Text(stringResource(tKey, OfflineInvoices.ltr(t0)),
                        style = PosType.smallM, color = Palette.muted,
                        modifier = Modifier.testTag("invoice.orderTime.${row.number}"))
                }
            }
        }
        Spacer(Modifier.width(8.dp))
        // The payable amount sits at the end, after the weighted column has taken the remaining
        // width.
        MoneyText(row.payable, style = PosType.bodyM, color = Palette.ink)
    }
}

/** Date-range picker and manual invoice export sheet. */
@Composable
private fun InvoiceExportSheet(place: TillPlace, onClose: () -> Unit) {
    val ctx = LocalContext.current
    // The Application is needed by PosViewModelFactory.
    val app = ctx.applicationContext as Application
    // The key is fixed, so the same export view model serves every place passed to this sheet
    // under one owner.
    val exportVm: ExportViewModel =
        viewModel(factory = PosViewModelFactory(app), key = "invoices-export")
    // The State holder is kept so ExportRangeFields can receive it together with the two date
    // states.
    val exportDelegate = exportVm.state.collectAsStateWithLifecycle()
    val export by exportDelegate
    // The range is seeded once with the current month.
    val seed = remember { ReportRange.thisMonth() }
    // The MutableState objects, not their values, go to ExportRangeFields so the fields can write
    // the dates. This sheet only reads them through the by delegates.
    val fromDelegate = remember { mutableStateOf(seed.first) }
    val from by fromDelegate
    val toDelegate = remember { mutableStateOf(seed.second) }
    val to by toDelegate
    // Recomputed on every recomposition from the two dates. It is null when ReportRange.typed
    // rejects them, which disables the build button.
    val built = ReportRange.typed(from, to)
    // Reset stale export state whenever the sheet mounts.
    LaunchedEffect(Unit) { exportVm.reset() }
    // Success haptic driven by the exported bytes.
    SuccessHaptic(export.bytes)
    // Dismissing the sheet and the bar's close button both call onClose, which clears the
    // exporting flag in InvoicesScreen.
    LocalizedSheet(onDismissRequest = onClose, skipPartiallyExpanded = true) {
        SheetBar(stringResource(R.string.invoices_export_title), stringResource(R.string.mg_close), onClose)
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            Column(
                modifier = Modifier
                    .widthIn(max = 560.dp)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // ExportRangeFields returns a content function, which is invoked here with the
                // card's receiver scope.
                SectionCard(stringResource(R.string.shf_range), Modifier.fillMaxWidth(), icon = AlokeIcon.Invoice, note = stringResource(R.string.invoices_export_range_note)) {
                    ExportRangeFields(built, fromDelegate, exportDelegate, exportVm, toDelegate)(this)
                }
                // Once the export is ready the build button is removed, leaving SaveExportButton
                // as the next step.
                if (!export.ready) {
                    // BuildInvoicesExport supplies the click action from the range, the view model
                    // and the place. The button is enabled only with a valid range and no job
                    // running, and a non-null export.busy also shows it as loading.
                    PrimaryButton(
                        text = stringResource(R.string.invoices_export_build),
                        onClick = BuildInvoicesExport(built, exportVm, place),
                        modifier = Modifier
                            .fillMaxWidth()
                            .testTag("export.build"),
                        enabled = built != null && export.busy == null,
                        loading = export.busy != null,
                    )
                }
                // Composed on every pass. What it shows depends on the export state handed to it.
                SaveExportButton(export, exportVm)
            }
        }
    }
}

// Invoice detail sheet: header, offline notices, lines, QR code and the
// action buttons.
@Composable
private fun InvoiceSheet(
    inv: Invoice,
    place: TillPlace?,
    vm: InvoicesViewModel,
    st: InvoicesUiState,
    onReturn: (Invoice) -> Unit,
    onCorrectTender: ((Invoice) -> Unit)? = null,
    onDebitNote: ((Invoice) -> Unit)? = null,
) {
    // Used in the save callback for the content resolver and the toast.
    val context = LocalContext.current
    // Resolved during composition because stringResource cannot be called inside the launcher's
    // result callback.
    val saved = stringResource(R.string.mg_file_saved)
    // Writes the fetched XML into the document the cashier picks.
    val xmlSave = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/xml"),
    ) { uri ->
        val xml = vm.state.value.xml
        // A null uri means the picker closed without a choice. The XML is read from the view
        // model's current state at callback time, not from st, and nothing happens if it is gone.
        if (uri != null && xml != null) {
            // ok is true only when a stream opened and the write finished. A null stream gives
            // false through the != null test, and an IOException is caught as false; other
            // exceptions are not caught.
            val ok = try {
                context.contentResolver.openOutputStream(uri)?.use { it.write(xml) } != null
            } catch (e: IOException) {
                false
            }
            // Only a successful write notifies the view model and shows the toast. A failed write
            // shows no message.
            if (ok) {
                vm.xmlSaved()
                Toast.makeText(context, saved, Toast.LENGTH_SHORT).show()
            }
        }
    }
    // Haptic confirmation keyed on the fetched XML.
    SuccessHaptic(st.xml)
    // Dismissing the sheet calls vm.close, the same call as the header's close button.
    LocalizedSheet(onClose = vm::close, skipPartiallyExpanded = true) {
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            // The width is capped at 560dp and centred by the Box around it. The column has its
            // own scroll so long invoices fit.
            Column(
                Modifier.widthIn(max = 560.dp).fillMaxWidth().verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, end = 20.dp, top = 8.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // Header: invoice number and close button.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    NumberText(
                        inv.number,
                        style = PosType.display,
                        color = Palette.ink,
                    )
                    // The weighted spacer pushes the close button to the far end of the header
                    // row.
                    Spacer(Modifier.weight(1f))
                    PosIconButton(
                        glyph = AlokeIcon.Close,
                        contentDescription = stringResource(R.string.mg_close),
                        onClick = { vm.close() },
                        tint = Palette.muted,
                    )
                }
                // The date and time are joined with one space and shown exactly as stored.
                NumberText(inv.issueDate + " " + inv.issueTime, style = PosType.smallM, color = Palette.muted)

                // The offline receipt number, shown on the final copy only;
                // the temporary copy carries it as its own number.
                inv.offline?.receiptNo?.takeIf { it.isNotBlank() && inv.temporary == null }?.let { ref ->
                    Text(
                        stringResource(R.string.offline_temp_no, OfflineInvoices.ltr(ref)),
                        style = PosType.smallM,
                        color = Palette.ink,
                        modifier = Modifier.testTag("invoice.tempNo"),
                    )
                }

                // The original offline sale time, on the final copy too.
                inv.offline?.soldAt?.takeIf { it.isNotBlank() && inv.temporary == null }?.let { at ->
                    Text(
                        stringResource(
                            if (inv.isCreditNote()) R.string.offline_refund_time else R.string.offline_order_time,
                            OfflineInvoices.ltr(at),
                        ),
                        style = PosType.smallM,
                        color = Palette.ink,
                        modifier = Modifier.testTag("invoice.orderTime"),
                    )
                }

                // A temporary (non-fiscal) record is plainly not a tax invoice.
                inv.temporary?.let {
                    // Refund and sale copies each get their own notice.
                    NoticeBanner(
                        stringResource(
                            if (inv.isCreditNote()) R.string.offline_doc_refund_note
                            else R.string.offline_doc_sale_note,
                        ),
                        modifier = Modifier.testTag("invoice.temporary"),
                    )
                    // A refused temporary copy shows the server's note and a retry.
                    st.temporaryRow?.takeIf { it.state == "refused" }?.let { row ->
                        ErrorBanner(
                            row.note
                                ?: "رفض الخادم هذه العملية المؤقتة — راجعها مع المدير.",
                        )
                        // Once retried, the button gives way to a note.
                        if (st.retried) {
                            // The retried flag comes from the list state, not from this sheet.
                            Text(
                                stringResource(R.string.offline_retried),
                                color = Palette.muted,
                                style = PosType.smallM,
                            )
                        } else {
                            // vm.retry receives the whole invoice. This button is reached only
                            // when the temporary row's state is "refused".
                            SecondaryButton(
                                text = stringResource(R.string.offline_retry),
                                onClick = { vm.retry(inv) },
                                glyph = AlokeIcon.Refresh,
                                modifier = Modifier.fillMaxWidth().testTag("invoice.retry"),
                            )
                        }
                    }
                }

                // Marks a kept copy.
                if (inv.keptAt != null) {
                    // A non-null keptAt also hides correction, debit note, XML and kitchen reprint
                    // below. It blocks the reprint too, unless the copy is temporary.
                    Text(
                        stringResource(R.string.offline_kept_copy),
                        color = Palette.muted,
                        style = PosType.smallM,
                        modifier = Modifier.testTag("invoice.keptCopy"),
                    )
                }

                // A deemed (gift) invoice says so in one calm block.
                if (GiftRules.deemed(inv)) {
                    // GiftRules.deemed is also passed to InvoiceRules.showsReturn below, so one
                    // test drives both this block and the return button.
                    Column(
                        Modifier.fillMaxWidth()
                            .clip(RoundedCornerShape(14.dp))
                            .background(Palette.accentWeak)
                            .padding(12.dp)
                            .testTag("invoice.deemed"),
                        verticalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        GlyphLabel(
                            text = stringResource(R.string.gf_deemed_invoice),
                            glyph = AlokeIcon.Vat,
                            style = PosType.labelM,
                            color = Palette.ink,
                        )
                        Text(
                            stringResource(R.string.gf_deemed_invoice_note),
                            color = Palette.muted,
                            style = PosType.smallM,
                        )
                    }
                }

                SectionCard(
                    stringResource(R.string.shf_lines),
                    modifier = Modifier.fillMaxWidth(),
                    icon = AlokeIcon.MenuList,
                ) {
                    // InvoiceBody returns content for the card's scope, which is applied here with
                    // this.
                    InvoiceBody(inv)(this)
                }

                // A null or blank qr draws nothing.
                inv.qr?.takeIf { it.isNotBlank() }?.let { qr ->
                    // The QR always sits on a white card, never a dark-theme tint.
                    Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.Center) {
                        // A fixed white background with padding, so the code sits on white
                        // whatever theme is active.
                        Box(
                            Modifier.clip(RoundedCornerShape(12.dp))
                                .background(Color.White)
                                .padding(12.dp),
                        ) {
                            // The code is drawn at a fixed 160dp square.
                            QrImage(qr, Modifier.size(160.dp))
                        }
                    }
                }

                // Clearance status line of a fiscal, non-temporary invoice.
                if (inv.fiscal && inv.temporary == null) {
                    // Only fiscal invoices that are not temporary reach this line. Temporary
                    // copies show their notice banner instead.
                    val line = zatcaLineText(inv.zatca.state)
                    if (line.isNotEmpty()) {
                        GlyphLabel(
                            line,
                            glyph = AlokeIcon.Vat,
                            style = PosType.smallM,
                            color = Palette.muted,
                            leadingPadding = 13.dp,
                        )
                    }
                }

                // Print and XML errors are read from the list state, so they stay on screen for as
                // long as that state keeps them.
                st.printIssue?.let { ErrorBanner(printIssueText(it)) }
                st.xmlError?.let { ErrorBanner(it) }

                // A credit note just issued, with its print button.
                st.refundedNote?.let { t ->
                    Column(
                        Modifier.fillMaxWidth().softCardShadow(RoundedCornerShape(18.dp))
                            .clip(RoundedCornerShape(18.dp)).background(Palette.surface).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // A temporary credit note gets the offline wording. Both wordings include
                        // the note's number.
                        GlyphLabel(
                            if (t.temporary != null) stringResource(R.string.offline_refund_done, t.number)
                            else stringResource(R.string.shf_credit_issued, t.number),
                            glyph = AlokeIcon.Refund,
                            style = PosType.bodyM,
                            color = Palette.ink,
                        )
                        Text(
                            stringResource(R.string.shf_record_note),
                            color = Palette.muted,
                            style = PosType.smallM,
                        )
                        // Prints through vm.printRecord with the note. Its busy flag,
                        // recordPrinting, is the same one the debit note button uses, so both show
                        // busy together.
                        PrimaryButton(
                            stringResource(R.string.shf_print_record),
                            { vm.printRecord(t) },
                            Modifier.fillMaxWidth().testTag("invoice.returnRecord"),
                            busy = st.recordPrinting,
                            glyph = AlokeIcon.Printer,
                        )
                    }
                }

                // A debit note just issued, with its print button.
                st.debitedNote?.let { t ->
                    Column(
                        Modifier.fillMaxWidth().softCardShadow(RoundedCornerShape(18.dp))
                            .clip(RoundedCornerShape(18.dp)).background(Palette.surface).padding(16.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        GlyphLabel(
                            stringResource(R.string.shf_debit_issued, t.number),
                            glyph = AlokeIcon.Invoice,
                            style = PosType.bodyM,
                            color = Palette.ink,
                        )
                        // The debit note prints through printDocument, not printRecord, but shares
                        // the recordPrinting busy flag.
                        PrimaryButton(
                            stringResource(R.string.shf_print_note),
                            { vm.printDocument(t) },
                            Modifier.fillMaxWidth().testTag("invoice.printDebit"),
                            busy = st.recordPrinting,
                            glyph = AlokeIcon.Printer,
                        )
                    }
                }

                // Shown when InvoiceRules.showsReturn allows it for the type code, the place and
                // the deemed status.
                if (InvoiceRules.showsReturn(inv.typeCode, place, GiftRules.deemed(inv))) {
                    PrimaryButton(
                        stringResource(R.string.mg_return),
                        { onReturn(inv) },
                        Modifier.fillMaxWidth().testTag("invoice.return"),
                        glyph = AlokeIcon.Refund,
                    )
                }

                // A package is returned as a whole, beside the line-by-line return.
                if (InvoiceRules.showsPackageReturn(inv, place)) {
                    // Calls the same onReturn as the line return button, so InvoicesScreen opens
                    // the same ReturnSheet with the same invoice.
                    PrimaryButton(
                        stringResource(R.string.mg_return_package),
                        { onReturn(inv) },
                        Modifier.fillMaxWidth().testTag("invoice.returnPackage"),
                        glyph = AlokeIcon.Refund,
                    )
                }

                // Tender correction: not for temporary or kept copies.
                if (onCorrectTender != null && inv.temporary == null && inv.keptAt == null &&
                    InvoiceRules.showsCorrection(inv, place)
                ) {
                    // The callback must be present as well. Both it and the debit callback default
                    // to null, and without them neither button appears.
                    SecondaryButton(
                        text = stringResource(R.string.shf_correct_tender),
                        onClick = { onCorrectTender(inv) },
                        modifier = Modifier.fillMaxWidth().testTag("invoice.reverse"),
                        glyph = AlokeIcon.Banknote,
                    )
                }

                // Debit note: not for temporary or kept copies.
                if (onDebitNote != null && inv.temporary == null && inv.keptAt == null &&
                    InvoiceRules.showsDebitNote(inv, place)
                ) {
                    // Uses the same guards as the correction button, with
                    // InvoiceRules.showsDebitNote deciding the rest.
                    SecondaryButton(
                        text = stringResource(R.string.shf_debit_note),
                        onClick = { onDebitNote(inv) },
                        modifier = Modifier.fillMaxWidth().testTag("invoice.debit"),
                        glyph = AlokeIcon.Invoice,
                    )
                }

                // XML export: fetch it first, then save it to a picked document.
                if (inv.temporary == null && inv.keptAt == null && InvoiceRules.showsXml(inv.fiscal, place)) {
                    // Before fetching, the button calls fetchXml. Once st.xml is set it switches
                    // to saving, which launches the document picker with st.xmlName as the
                    // suggested name; the launcher above then writes the bytes.
                    if (st.xml != null) {
                        SecondaryButton(
                            text = stringResource(R.string.shf_xml_save),
                            onClick = { xmlSave.launch(st.xmlName) },
                            modifier = Modifier.fillMaxWidth().testTag("invoice.shareXml"),
                            glyph = AlokeIcon.Send,
                        )
                    } else {
                        SecondaryButton(
                            text = stringResource(R.string.shf_xml),
                            onClick = { vm.fetchXml(inv) },
                            modifier = Modifier.fillMaxWidth().testTag("invoice.xml"),
                            busy = st.xmlBusy,
                            glyph = AlokeIcon.Terms,
                        )
                    }
                }
                // canPrint is true for any temporary copy. Otherwise the copy must not be kept,
                // and InvoiceRules.mayPrint must allow its subtype and clearance. Example: a kept
                // final copy gives false, while a kept temporary copy gives true.
                val canPrint = inv.temporary != null || (inv.keptAt == null && InvoiceRules.mayPrint(inv.subtype, inv.zatca.cleared))
                // The button stays visible when printing is not allowed and is only disabled.
                SecondaryButton(
                    text = stringResource(R.string.shf_print_again),
                    onClick = { vm.reprint(inv) },
                    modifier = Modifier.fillMaxWidth().testTag("invoice.reprint"),
                    enabled = canPrint,
                    busy = st.printing,
                    glyph = AlokeIcon.Printer,
                )

                // Kitchen reprint for a regular sale, with the result noted below.
                if (inv.temporary == null && inv.keptAt == null && !inv.isCreditNote()) {
                    // Only regular sales get a kitchen reprint. Credit notes, temporary copies and
                    // kept copies are left out.
                    SecondaryButton(
                        text = stringResource(R.string.shf_reprint_kitchen),
                        onClick = { vm.reprintKitchen(inv) },
                        modifier = Modifier.fillMaxWidth().testTag("invoice.reprintKitchen"),
                        busy = st.kitchenPrinting,
                        glyph = AlokeIcon.Printer,
                    )
                    // The when has no else, so it must cover every KitchenReprint value. Adding a
                    // value means adding its text here.
                    st.kitchenReprint?.let { result ->
                        val text = when (result) {
                            KitchenReprint.PRINTED -> R.string.shf_kitchen_reprinted
                            KitchenReprint.NOTHING_SENT -> R.string.shf_kitchen_nothing
                            KitchenReprint.NO_PRINTER -> R.string.shf_kitchen_no_printer
                        }
                        Text(
                            stringResource(text),
                            color = Palette.muted,
                            style = PosType.caption.copy(fontSize = 12.sp),
                            modifier = Modifier.fillMaxWidth().testTag("invoice.kitchenNote"),
                        )
                    }
                }
            }
        }
    }
}

/**
 * The shift screen: the closed or live shift report, the drawer acts, the close form,
 * and the pages and sheets opened from it.
 */
@Composable
fun ShiftScreen(vm: RegisterViewModel, state: RegisterUiState, onMenu: (() -> Unit)?) {
    val place = state.place
    // Keyed by the place: signing into another branch builds a fresh view model.
    val shiftVm: ShiftViewModel = viewModel(
        key = "shift-${place?.placeId}",
        factory = ShiftFactory(LocalContext.current.applicationContext as Application),
    )
    // sv supplies the Z printing flag and the Z print issue. Everything else on this screen comes
    // from the register state.
    val sv by shiftVm.state.collectAsStateWithLifecycle()
    val haptics = rememberHaptics()
    ShiftRules.seesFigures(place)
    // live depends on the place and the till cash, so the X report can appear or disappear when
    // either changes.
    val live = ShiftRules.seesLive(place, state.tillCash)
    val canClose = ShiftRules.closes(place)
    val canDrawers = ShiftRules.drawers(place)
    // Only an open shift counts. A closed shift in the state is treated the same as no shift.
    val s = state.shift?.takeIf { it.isOpen }

    // Refresh the live figures whenever the open shift or the live rule changes.
    LaunchedEffect(s?.id, live) {
        // Nothing is refreshed without an open shift, or when this desk may not see live figures.
        if (live && s != null) {
            vm.refreshShift()
        }
    }
    // Adopt the open shift at entry, and again whenever the branch changes.
    LaunchedEffect(place?.placeId) { vm.adoptOpenShift() }
    // The typed count as text. ShiftRules.cashAmount parses it before the close can be enabled.
    var counted by remember { mutableStateOf("") }
    // A missing till cash falls back to a default TillCash, so the settings and denominations
    // reads below never meet null.
    val cash = state.tillCash ?: TillCash()
    // The pieces counted at the till; when they are required, the close posts their total.
    var count by remember { mutableStateOf<CashCount?>(null) }
    // True while DenominationSheet is open.
    var counting by remember { mutableStateOf(false) }
    var keepText by remember { mutableStateOf("") }
    var bagText by remember { mutableStateOf("") }
    // Card-terminal figures per card type, entered by the cashier at close.
    var madaText by remember { mutableStateOf("") }
    var cardText by remember { mutableStateOf("") }
    // This flag, history and shiftPurchases each replace the whole screen with a full page through
    // the early returns below.
    var cashPage by remember { mutableStateOf(false) }
    // The shift just closed from this screen; its Z report replaces the live one.
    var z by remember { mutableStateOf<Shift?>(null) }
    // The drawer act picked from the grid. A non-null value opens DrawerSheet after the main
    // column.
    var drawerAct by remember { mutableStateOf<ShiftRules.DrawerAct?>(null) }
    var history by remember { mutableStateOf(false) }
    var quick by remember { mutableStateOf(false) }
    var shiftPurchases by remember { mutableStateOf(false) }
    // The full pages replace the shift screen while they are open.
    if (history && place != null) {
        // The early return skips the rest of this screen. All remembered state is declared above
        // it, so values typed into the close form survive while the page is open.
        ShiftHistoryPage(place, shiftVm, { history = false })
        return
    }
    if (shiftPurchases && place != null) {
        // The shift id is null when no shift is open and is passed on as is.
        QuickPurchasesScreen(place, s?.id, { shiftPurchases = false })
        return
    }
    if (cashPage && place != null) {
        CashConsoleScreen(place, { cashPage = false })
        return
    }
    Box(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), contentAlignment = Alignment.TopCenter) {
        Column(
            Modifier.widthIn(max = 560.dp).fillMaxWidth().padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            Text(stringResource(R.string.shift_title), Modifier.padding(top = 16.dp), color = Palette.ink, style = PosType.display)
            // A recorded Z report outranks the live book — the shift is closed.
            val closed = z
            // z is set only by a close made from this screen. It is plain remembered state, so the
            // Z report shows until the screen leaves composition.
            if (closed != null) {
                NoticeBanner(stringResource(R.string.sh_the_shift_is_closed))
                ShiftReportCard(closed, stringResource(R.string.sh_z_report))
                if (canClose) {
                    // The short print passes true as the second argument. The full Z print is
                    // disabled while any Z print runs, while the short one shows the busy state
                    // instead.
                    PrimaryButton(stringResource(R.string.shift_print_short), { shiftVm.printZ(closed.id, true) }, Modifier.fillMaxWidth().testTag("shift.printShort"), busy = sv.printingZ, icon = AlokeIcon.Printer)
                    SecondaryButton(stringResource(R.string.shift_print_z), { shiftVm.printZ(closed.id) }, Modifier.fillMaxWidth().testTag("shift.printZ"), enabled = !sv.printingZ, icon = AlokeIcon.Printer)
                }
                sv.zPrintIssue?.let { ErrorBanner(printIssueText(it)) }
            } else if (s != null) {
                // The X report — shown only when this desk may see the live figures.
                if (live) ShiftReportCard(s, stringResource(R.string.sh_x_report_live))
                else NoticeBanner(stringResource(R.string.shift_figures_with_closer))
                // The drawer card holds the act grid and both quick purchase entries. The grid
                // only records the chosen act.
                if (canDrawers) SectionCard(stringResource(R.string.shf_drawer_title), Modifier.fillMaxWidth(), AlokeIcon.CashDrawer, stringResource(R.string.shf_drawer_note)) {
                    DrawerActGrid { drawerAct = it }
                    PrimaryButton(stringResource(R.string.qp_title), { quick = true }, Modifier.fillMaxWidth().testTag("shift.quickPurchase"), icon = AlokeIcon.Add)
                    SecondaryButton(stringResource(R.string.qp_this_shift), { shiftPurchases = true }, Modifier.fillMaxWidth().testTag("shift.quickPurchases"), icon = AlokeIcon.Invoice)
                }
                // Auto-close — the cashier's count, on branches that count a drawer.
                if (state.autoClose?.enabled == true && ShiftRules.countsDrawer(place)) {
                    // CountedCashCard keeps its own text and submits through vm.submitDrawerCount,
                    // separately from the close form below.
                    CountedCashCard(vm, state)
                }
                if (canClose) {
                    // Null for text that does not parse, which keeps the close button disabled.
                    val reading = ShiftRules.cashAmount(counted)
                    SectionCard(stringResource(R.string.sh_close_the_shift), Modifier.fillMaxWidth(), AlokeIcon.CashDrawer, stringResource(R.string.sh_count_the_cash_in_the_drawer_and_enter_it_th)) {
                    // One line above the close: the branch's own setting for the float.
                    if (cash.settings.enabled) {
                        // The float wording depends on fromSafe and is shown only when cash
                        // settings are enabled.
                        Text(
                            stringResource(if (cash.settings.fromSafe) R.string.cash_close_all_to_safe
                                           else R.string.cash_close_keep_float),
                            color = Palette.muted, style = PosType.smallM,
                        )
                    }
                    // With pieces required, the counted amount comes only from the count sheet.
                    val mustCount = cash.settings.enabled && cash.settings.denominationsRequired
                    // Typing clears the last shift error. The field is disabled while a close runs
                    // or when pieces are required; in the second case only the count sheet writes
                    // counted.
                    LoyaltyTextField(
                        counted,
                        { v -> counted = v; vm.clearShiftError() },
                        Modifier.fillMaxWidth(),
                        label = { Text(stringResource(R.string.shift_counted)) },
                        supportingText = { Text(stringResource(R.string.shift_counted_hint)) },
                        isNumber = true, singleLine = true, enabled = !state.shiftBusy && !mustCount,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        textStyle = PosType.field.copy(fontSize = 22.sp, fontWeight = FontWeight.SemiBold, lineHeight = 28.sp).tabular(),
                        required = true,
                    )
                    // The count sheet is offered whenever denominations exist, required or not.
                    // Its total overwrites any typed amount.
                    if (cash.denominations.isNotEmpty()) {
                        SecondaryButton(stringResource(R.string.cash_count_pieces), { counting = true }, Modifier.fillMaxWidth().testTag("shift.close.count"), icon = AlokeIcon.Banknote)
                    }
                    // What stays in the drawer — asked only where the float is not taken from the safe.
                    if (cash.settings.enabled && !cash.settings.fromSafe) {
                        // Shown only when cash settings are on and fromSafe is off. Its text goes
                        // to closeShift unparsed and is not checked for the close button.
                        LoyaltyTextField(
                            keepText,
                            { keepText = it },
                            Modifier.fillMaxWidth().testTag("shift.keep"),
                            label = { Text(stringResource(R.string.cash_keep_in_drawer)) },
                            supportingText = { CashKeepLabel(cash) },
                            isNumber = true, singleLine = true, enabled = !state.shiftBusy,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        )
                    }
                    // Card counts — one field per card type the branch asks for.
                    val asked = cash.settings.cardCountsAsked
                    // Any basis other than "net", including an empty one, reads as gross.
                    val basis = stringResource(
                        if (cash.settings.cardAmountsBasis == "net") R.string.card_basis_net
                        else R.string.card_basis_gross
                    )
                    // Each card field appears only when its key is in asked. Its label carries the
                    // basis text chosen above.
                    if ("mada" in asked) {
                        LoyaltyTextField(
                            madaText,
                            { madaText = it },
                            Modifier.fillMaxWidth().testTag("shift.card.mada"),
                            label = { Text(stringResource(R.string.card_count_mada, basis)) },
                            supportingText = { Text(stringResource(R.string.card_count_hint)) },
                            isNumber = true, singleLine = true, enabled = !state.shiftBusy,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        )
                    }
                    if ("card" in asked) {
                        LoyaltyTextField(
                            cardText,
                            { cardText = it },
                            Modifier.fillMaxWidth().testTag("shift.card.card"),
                            label = { Text(stringResource(R.string.card_count_card, basis)) },
                            supportingText = { Text(stringResource(R.string.card_count_hint)) },
                            isNumber = true, singleLine = true, enabled = !state.shiftBusy,
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                        )
                    }
                    // The shared note appears once when at least one card type is asked.
                    if (asked.isNotEmpty()) {
                        Text(stringResource(R.string.card_count_note), color = Palette.muted, style = PosType.smallM)
                    }
                    // Only asked keys are kept. Example: with asked holding only "card", cardTexts
                    // holds just "card", so an empty mada field does not block the close. With
                    // nothing asked the map is empty, and all on it makes cardsReady true.
                    val cardTexts = mapOf("mada" to madaText, "card" to cardText).filterKeys { it in asked }
                    // Every asked card type must carry a parseable amount.
                    val cardsReady = cardTexts.values.all { ShiftRules.cashAmount(it) != null }
                    // The bag number is plain text, not numeric, and the close button does not
                    // check it.
                    if (cash.settings.enabled) {
                        LoyaltyTextField(
                            bagText,
                            { bagText = it },
                            Modifier.fillMaxWidth().testTag("shift.bag"),
                            label = { Text(stringResource(R.string.cash_bag_number)) },
                            supportingText = { Text(stringResource(R.string.cash_bag_hint)) },
                            singleLine = true, enabled = !state.shiftBusy,
                        )
                    }
                    // The shift error is shown with a headline chosen by refusalHeadline from
                    // shiftRefusal.
                    state.shiftError?.let { RefusalBanner(refusalHeadline(state.shiftRefusal), it) }
                    // Enabled needs four things: a parseable counted amount, no close in progress,
                    // a piece count when pieces are required, and a parseable amount for each
                    // asked card type.
                    PrimaryButton(
                        stringResource(R.string.shift_close_cta),
                        {
                            // Every form value goes to closeShift as entered, along with the piece
                            // count. The callback runs with the closed shift.
                            vm.closeShift(counted, count, keepText, bagText, cardTexts) { done ->
                                haptics.success()
                                // Storing the closed shift switches the page to its Z report.
                                // Clearing the fields after it means a later shift starts with an
                                // empty form.
                                z = done
                                counted = ""
                                count = null
                                keepText = ""
                                bagText = ""
                                madaText = ""
                                cardText = ""
                            }
                        },
                        Modifier.fillMaxWidth().testTag("shift.close"),
                        enabled = reading != null && !state.shiftBusy
                            && (!mustCount || count != null)
                            && cardsReady,
                        busy = state.shiftBusy,
                    )
                    }
                }
            } else EmptyStateView(
                AlokeIcon.Shift,
                stringResource(R.string.sh_no_open_shift),
                Modifier.padding(top = 32.dp).heightIn(min = 320.dp),
                stringResource(R.string.sh_open_a_shift_from_the_register_before_the_fi),
            )
            // The cash console is reachable whether or not a shift is open.
            if (place != null && CashConsole.visible(place)) {
                // Placed outside the shift branches, so it shows with or without a shift once
                // CashConsole.visible allows the place.
                SecondaryButton(stringResource(R.string.cash_page_title),
                    onClick = { cashPage = true },
                    modifier = Modifier.fillMaxWidth().testTag("shift.cashPage"),
                    icon = AlokeIcon.Banknote)
            }
            // Past shifts, for those the rules let see them.
            if (ShiftRules.seesHistory(place)) {
                SecondaryButton(
                    stringResource(R.string.shf_past_shifts),
                    onClick = { history = true },
                    modifier = Modifier.fillMaxWidth().testTag("shift.history"),
                    icon = AlokeIcon.Stats,
                )
            }
        }
    }

    // The drawer act sheet, for the open shift.
    val act = drawerAct
    // The sheet needs the open shift's id. If the shift is no longer open, the sheet stops showing
    // even though the act is still set. The first callback only clears the act; the second also
    // refreshes live figures.
    if (act != null && s != null) {
        DrawerSheet(
            s.id, act, shiftVm,
            { drawerAct = null },
            { drawerAct = null; if (live) vm.refreshShift() },
            cash.settings.enabled,
        )
    }

    // Counting the drawer by pieces: the total becomes the counted amount.
    if (counting) DenominationSheet(
        stringResource(R.string.cash_count_drawer),
        cash.denominations,
        count,
        { c ->
            counting = false
            // The chosen count is kept for closeShift. counted becomes its total over the branch
            // denominations, formatted by MenuFormat.amount, so ShiftRules.cashAmount can parse it
            // for the close check.
            count = c
            counted = MenuFormat.amount(c.total(cash.denominations))
            // A new count clears the last shift error, as typing does.
            vm.clearShiftError()
        },
        { counting = false },
    )

    val cashAsk = state.cashAsk
    if (cashAsk != null) {
        // Answering and dismissing go straight to the register view model, which clears cashAsk
        // and so closes the sheet.
        CashAskSheet(cashAsk, vm::answerCash, vm::dismissCashAsk)
    }

    // done is null when the sheet closes without a purchase. Only a recorded purchase on a desk
    // that sees live figures triggers a refresh.
    if (quick && place != null) QuickPurchaseSheet(place) { done ->
        quick = false
        // A recorded purchase changes the till, so refresh the live report.
        if (done != null && live) vm.refreshShift()
    }
}

/**
 * Draws one shift as a report inside a section card. The order is the auto-close note, the opening
 * float and the named figures with optional sources, then the card terminal and the Z blocks the
 * shift carries, and last any figures named only by the shift's labels. Each optional block gets a
 * divider and appears only when its data is present.
 */
@Composable
fun ShiftReportCard(shift: Shift, title: String) {
    // Passed to the source toggle so tapping it gives feedback.
    val haptics = rememberHaptics()
    // The source lines start closed for every shift report. Remembered per
    // shift (keyed by the shift's id) so a screen rolling another report in
    // place resets the toggle, while an ordinary recompose keeps the state.
    val showsSourceState = remember(shift.id) { mutableStateOf(false) }
    val showsSource by showsSourceState
    // Both row lists are recomputed only when the figures map changes.
    val named = remember(shift.figures) { ShiftRules.namedRows(shift.figures) }
    val unnamed = remember(shift.figures) { ShiftRules.unnamedRows(shift.figures) }
    // lang picks labels, separators and the card includes wording. arabic picks each row's source
    // text and its direction.
    val lang = LocalLocaleState.current.lang
    val arabic = LocalLocaleState.current.isArabic
    SectionCard(title, Modifier.fillMaxWidth(), icon = AlokeIcon.Stats) {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            // The auto-close note, when present, comes before every figure.
            shift.autoCloseNote?.let { n -> AutoCloseBlock(n) }
            // figureName receives the key, the language, both label maps and the resource as
            // fallback. If it still returns null, the elvis operator uses the same resource.
            FigureLine(ShiftRules.figureName("opening_float", lang, shift.labelsAr, shift.labelsEn, stringResource(R.string.sh_opening_float))
                ?: stringResource(R.string.sh_opening_float), shift.openingFloat)
            // Breakdown line for the expected figure, built from the shift's
            // expected parts. Shown directly under the expected row it describes.
            val parts = shift.expectedParts
            // Rebuilt only when the parts or the figures change. The expected figure's value is
            // passed along, and SumTermMoney over MenuFormat formats the terms.
            val expectedParts = remember(parts, shift.figures) {
                ZBlocks.expectedLine(shift.expectedParts, shift.figures["expected"]?.value,
                    SumTermMoney(MenuFormat))
            }
            for (row in named) {
                // shiftFigureLabel gives null for unmapped keys. A row whose name still comes back
                // null is skipped with continue, so no raw key is rendered.
                val name = ShiftRules.figureName(row.key, lang, shift.labelsAr, shift.labelsEn, shiftFigureLabel(row.key)) ?: continue
                Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    // Counts never get the minus flag. Money rows get it when ZBlocks.isOutflow
                    // judges the key and value to be an outflow.
                    FigureLine(name, row.value, isCount = row.isCount,
                        minus = !row.isCount && ZBlocks.isOutflow(row.key, row.value))
                    // The breakdown appears only under the "expected" row, and only when
                    // expectedLine produced text. It is forced left to right with tabular figures.
                    if (row.key == "expected" && expectedParts != null) {
                        Text(expectedParts, Modifier.testTag("z.expected_parts"),
                            style = PosType.caption.copy(fontFeatureSettings = "tnum", textDirection = TextDirection.Ltr), color = Palette.muted)
                    }
                    // Shown only while the toggle is on and the row has source text for the
                    // language.
                    if (showsSource) row.source(arabic)?.let { SourceLine(it, ltr = row.sourceLtr(arabic)) }
                }
            }
            // Shown as a figure when an amount was kept, otherwise as a plain label.
            shift.autoKept?.let { k ->
                val label = ShiftRules.figureName("auto_kept", lang, shift.labelsAr, shift.labelsEn, stringResource(R.string.zr2_auto_kept))
                    ?: stringResource(R.string.zr2_auto_kept)
                // Both branches share one test tag, so tests find the line whether or not an
                // amount was kept.
                if (k.kept != null) FigureLine(label, k.kept, Modifier.testTag("z.auto_kept"))
                else Text(label, Modifier.testTag("z.auto_kept"), style = PosType.bodyM, color = Palette.muted)
            }
            // Card terminal block: per-method lines, then the totals and an
            // optional note.
            shift.cardTerminal?.let { ct ->
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                Text(stringResource(R.string.card_z_title), color = Palette.ink, style = PosType.labelM)
                val mada = stringResource(R.string.card_mada)
                val credit = stringResource(R.string.card_credit)
                for (it in ct.lines) {
                    // Only "mada" gets the mada label. Every other method is labelled credit.
                    val name = if (it.method == "mada") mada else credit
                    // What is counted into this method's total, when there is any.
                    val fed = ZBlocks.cardIncludes(it, lang != "ar", mada, credit)
                    if (fed.isNotEmpty()) {
                        // Arabic joins the included items with the Arabic comma and a space. Other
                        // languages use a comma and a space.
                        val sep = if (lang == "ar") "\u060C " else ", "
                        Text(stringResource(R.string.card_z_includes, name, fed.joinToString(sep)),
                            Modifier.testTag("z.card.includes"), style = PosType.smallM, color = Palette.muted)
                    }
                    FigureLine(stringResource(R.string.card_z_recorded, name), it.recorded)
                    // On a net basis with a typed figure, show the typed net
                    // and the terminal figure before the fee.
                    if (it.basis == "net" && it.typed != null) {
                        FigureLine(stringResource(R.string.card_z_typed_net, name), it.typed,
                            Modifier.testTag("z.card.typed"))
                        FigureLine(stringResource(R.string.card_z_before_fee, name), it.terminal)
                    } else {
                        FigureLine(stringResource(R.string.card_z_terminal, name), it.terminal)
                    }
                    FigureLine(stringResource(R.string.card_z_difference, name), it.difference)
                    // The fee label includes the fee percentage of that method.
                    FigureLine(stringResource(R.string.card_z_fee, name, it.feePct), it.fee)
                    // Shown only when the line carries a fee rounding.
                    it.feeRounding?.let { lost ->
                        FigureLine(stringResource(R.string.card_z_fee_rounding, name), lost)
                    }
                }
                FigureLine(stringResource(R.string.card_z_expected_total), ct.recordedTotal)
                FigureLine(stringResource(R.string.card_z_actual_total), ct.actualTotal)
                FigureLine(stringResource(R.string.card_z_combined), ct.combined, Modifier.testTag("z.card.combined"))
                FigureLine(stringResource(R.string.card_z_to_bank), ct.toBank)
                ct.note?.let {
                    // Kind "swapped" uses the swapped amount alone. Any other kind uses both the
                    // swapped and the real amounts.
                    val text = if (it.kind == "swapped")
                        stringResource(R.string.card_z_note_swapped, it.swapped)
                    else
                        stringResource(R.string.card_z_note_partly, it.swapped, it.real)
                    Text(text, Modifier.testTag("z.card.note"), style = PosType.bodyM, color = Palette.ink)
                }
            }
            // This and the following blocks share one pattern: a divider, then the block. Nullable
            // blocks use let, and list blocks are skipped when empty.
            shift.payments?.let { p ->
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                ZPaymentsBlock(p)
            }
            // Empty leaves the block out.
            if (shift.drawerMoves.isNotEmpty()) {
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                ZMovesBlock(shift.drawerMoves, shift.labelsAr, shift.labelsEn)
            }
            shift.items?.let { items ->
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                ZItemsBlock(items)
            }
            shift.free?.let { f ->
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                ZFreeBlock(f, shift.labelsAr, shift.labelsEn)
            }
            if (shift.byCashier.isNotEmpty()) {
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                ZCashiersBlock(shift.byCashier)
            }
            shift.branch?.let {
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                ZBranchBlock(it)
            }
            // Figures outside the named rows, listed only when a name is
            // found for them in the shift's labels.
            val grown = unnamed.mapNotNull { r ->
                ShiftRules.figureName(r.key, lang, shift.labelsAr, shift.labelsEn, null)?.let { it to r }
            }
            // grown holds the unnamed figures that get a name from the labels, with a null
            // fallback. Unnamed figures without such a name are never shown.
            if (grown.isNotEmpty()) {
                HorizontalDivider(Modifier.padding(vertical = 4.dp), color = Palette.line)
                Text(stringResource(R.string.shf_new_figures), style = PosType.caption, color = Palette.muted)
                for ((name, r) in grown) {
                    FigureLine(name, r.value, isCount = r.isCount)
                }
            }
            // The tap target is the whole width, at least 44dp tall.
            val sourceLabel = if (showsSource) R.string.sh_hide_where_these_came_from
                else R.string.sh_where_these_numbers_came_from
            // ToggleSourceAction receives the haptics and the MutableState itself, so it can flip
            // the flag. The label text follows that flag.
            Text(stringResource(sourceLabel),
                Modifier.fillMaxWidth().heightIn(min = 44.dp)
                    .clickable(onClick = ToggleSourceAction(haptics, showsSourceState))
                    .padding(vertical = 12.dp).testTag("shift.source"),
                style = PosType.smallM, color = Palette.accent)
        }
    }
}

/**
 * The note shown at the top of a report for an auto-closed shift. It gives the close time, then
 * either the last count and what came after it, or a danger-coloured not-counted line.
 */
@Composable
private fun AutoCloseBlock(note: AutoCloseNote) {
    Column(
        Modifier
            .fillMaxWidth()
            .background(Palette.accentWeak, RoundedCornerShape(14.dp))
            .padding(12.dp)
            .testTag("z.autoclose"),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // A blank closeAt uses the wording without a time.
        Text(
            if (note.closeAt.isBlank()) stringResource(R.string.ac_closed_at_time)
            else stringResource(R.string.ac_closed_at, note.closeAt),
            color = Palette.ink, style = PosType.labelM,
        )
        if (note.counted) {
            // A null countedCash drops the count line even when counted is true.
            note.countedCash?.let {
                Text(stringResource(R.string.ac_last_count, MenuFormat.amount(it)),
                    color = Palette.muted, style = PosType.smallM)
            }
            // An afterCount of exactly 0.0 is hidden, as is null.
            note.afterCount?.takeIf { it != 0.0 }?.let {
                Text(stringResource(R.string.ac_after_count, MenuFormat.amount(it)),
                    color = Palette.muted, style = PosType.smallM)
            }
        } else {
            Text(stringResource(R.string.ac_not_counted), color = Palette.danger, style = PosType.smallM)
        }
    }
}

// Localised labels for a shift-close figure's [key], null on an unmapped key so
// the screen never renders a raw key.
@Composable
internal fun shiftFigureLabel(key: String): String? = when (key) {
    "gross_sales" -> stringResource(R.string.sh_gross_sales)
    "refunds" -> stringResource(R.string.sh_refunds)
    "discounts" -> stringResource(R.string.sh_discounts)
    "net_sales" -> stringResource(R.string.sh_net_sales)
    "vat" -> stringResource(R.string.sh_vat)
    "net_excl_vat" -> stringResource(R.string.sh_net_before_vat)
    "vouchers_count" -> stringResource(R.string.zr2_vouchers_count)
    "vouchers_total" -> stringResource(R.string.zr2_vouchers_total)
    "service_charge" -> stringResource(R.string.sh_service_charge)
    "tips" -> stringResource(R.string.mg_tips)
    "cash_sales" -> stringResource(R.string.zi_cash_sales)
    "tips_cash" -> stringResource(R.string.sh_cash_tips)
    "cash_in" -> stringResource(R.string.sh_cash_in)
    "change_given" -> stringResource(R.string.sh_change_given)
    "cash_out" -> stringResource(R.string.sh_cash_out)
    "paid_out" -> stringResource(R.string.sh_paid_out_of_the_drawer)
    "opening_float" -> stringResource(R.string.sh_opening_float)
    "paid_in" -> stringResource(R.string.sh_paid_into_the_drawer)
    "drawer_opens" -> stringResource(R.string.sh_drawer_opens)
    "expected" -> stringResource(R.string.sh_cash_expected)
    "counted" -> stringResource(R.string.sh_cash_counted)
    "variance" -> stringResource(R.string.sh_variance)
    "drop" -> stringResource(R.string.sh_dropped_to_the_safe)
    "cash_after_count" -> stringResource(R.string.zr2_cash_after_count)
    "overdue" -> stringResource(R.string.shf_fig_overdue)
    "pending" -> stringResource(R.string.shf_fig_pending)
    "earned" -> stringResource(R.string.shf_fig_earned)
    "lodged" -> stringResource(R.string.shf_fig_lodged)
    "auth_failed" -> stringResource(R.string.shf_fig_auth_failed)
    "superseded" -> stringResource(R.string.shf_fig_superseded)
    "rejected" -> stringResource(R.string.shf_fig_rejected)
    "exceptions" -> stringResource(R.string.shf_fig_exceptions)
    "documents" -> stringResource(R.string.shf_fig_documents)
    "voided_orders" -> stringResource(R.string.shf_fig_voided_orders)
    "untendered_refunds.count" -> stringResource(R.string.shf_fig_untendered_count)
    "untendered_refunds.total" -> stringResource(R.string.shf_fig_untendered_total)
    "debit_notes" -> stringResource(R.string.sh_debit_notes)
    "deemed.deemed_count" -> stringResource(R.string.gf_deemed_count)
    "deemed.deemed_base" -> stringResource(R.string.gf_deemed_base)
    "deemed.deemed_vat" -> stringResource(R.string.gf_deemed_vat)
    // An unmapped figure key must not render its raw dotted identifier.
    // Return null, not the key.
    else -> null
}

/**
 * The auto-close drawer count card. It shows the last count and takes a new amount, which it
 * submits through vm.submitDrawerCount. ShiftScreen shows it only with auto-close enabled on a
 * branch that counts a drawer.
 */
@Composable
private fun CountedCashCard(
    vm: RegisterViewModel,
    state: RegisterUiState,
) {
    // Local to this card and separate from the close form's counted text. It is not cleared after
    // a submit.
    var countedText by remember { mutableStateOf("") }
    // Without an auto-close time, the subtitle uses the literal text "02:00".
    val at = state.autoClose?.closeAt ?: "02:00"
    // Parsed on every recomposition. Null disables the save button.
    val amount = ShiftRules.cashAmount(countedText)

    SectionCard(
        title = stringResource(R.string.ac_cash_counted),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Banknote,
        subtitle = stringResource(R.string.ac_count_note, at),
    ) {
        state.lastCount?.let { lc ->
            Column(Modifier.testTag("shift.lastCount"), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // countedAt must parse through StationTime.parse. If it is null or does not parse,
                // the time line is omitted.
                lc.countedAt?.let { StationTime.parse(it) }?.let { t ->
                    Text(
                        stringResource(R.string.ac_last_counted_at, StationTime.clock(t)),
                        style = PosType.labelM,
                        color = Palette.ink,
                    )
                }
                val counted = lc.countedCash; val expected = lc.expectedAtCount; val variance = lc.variance
                // The figures line needs all three values. Any one missing drops the whole line.
                if (counted != null && expected != null && variance != null) {
                    Text(
                        stringResource(
                            R.string.ac_count_figures,
                            MenuFormat.amount(counted), MenuFormat.amount(expected), MenuFormat.amount(variance),
                        ),
                        style = PosType.smallM,
                        color = Palette.muted,
                    )
                }
            }
        }
        // Input goes through filterDecimal before it is stored, so only what that filter keeps
        // reaches the state. The label slot is left empty.
        LoyaltyTextField(
            value = countedText,
            onValueChange = { countedText = it.filterDecimal() },
            label = {},
            numeric = true,
            singleLine = true,
            enabled = !state.counting,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            modifier = Modifier.fillMaxWidth().testTag("shift.drawerCount"),
        )
        state.countError?.let { ErrorBanner(it) }
        // Sends the raw text, not the parsed amount. While a count is being sent the button is
        // disabled and shows loading.
        PrimaryButton(
            stringResource(R.string.ac_cash_counted),
            onClick = { vm.submitDrawerCount(countedText) },
            enabled = amount != null && !state.counting,
            loading = state.counting,
            modifier = Modifier.fillMaxWidth().testTag("shift.drawerCount.save"),
        )
    }
}
