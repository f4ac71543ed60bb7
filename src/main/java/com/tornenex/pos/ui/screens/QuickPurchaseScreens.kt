/*
 * Draws the quick purchase screens: a list with filter chips and totals, a sheet to record a new
 * purchase, a detail sheet for one purchase, and a stock receipts list with its own detail sheet.
 * Each composable gets the view model through quickVm, collects its state flow, and starts its
 * load in a LaunchedEffect keyed to the place or the opened id. The sheets report back through
 * onClose with a changed flag or the recorded purchase, and the list screens reload only when that
 * result says something changed. Because the shared state can still hold an earlier detail or
 * receipt, the detail sheets show content only when its id matches the one requested. The small
 * helpers at the end read and write the Compose state holders these screens use.
 */
package com.tornenex.pos.ui.screens

import android.app.Application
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
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
import com.tornenex.pos.data.QuickPurchase
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.QuickLineDraft
import com.tornenex.pos.ui.QuickPurchaseViewModel
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.InvRefusal
import com.tornenex.pos.ui.inventory.SheetHead
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.TicketRules
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.setValue
import androidx.compose.ui.draw.clip
import androidx.compose.ui.semantics.Role
import com.tornenex.pos.data.SimpleStockLine
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.Glyph
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.text.style.TextOverflow
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.Text as RiyalText
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.GlyphLabel
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.data.StockReceipt
import androidx.compose.foundation.layout.fillMaxSize
import com.tornenex.pos.data.GrnSourceKind
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.design.PullToRefresh
import com.tornenex.pos.ui.inventory.InvHeader
import androidx.compose.runtime.rememberCoroutineScope
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.util.MenuFormat
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tornenex.pos.ui.QuickPurchaseUiState

/** The screen's view model, resolved through the app factory. */
@Composable
fun quickVm(): QuickPurchaseViewModel {
    // The factory needs the Application, so it is taken from the current context's
    // applicationContext rather than from the activity context.
    val app = LocalContext.current.applicationContext as Application
    // viewModel returns the instance held by the current ViewModelStoreOwner, and the factory only
    // runs when that owner has no instance yet.
    return viewModel(factory = PosViewModelFactory(app))
}

/**
 * Parse a sheet amount, or null. Digits are normalised to ASCII before parsing.
 */
private fun typedAmount(text: String): Double? =
    TicketRules.normalizeDigits(text.trim()).toDoubleOrNull()

/**
 * The quick purchase sheet: the amount, what it bought and where from, the receipt
 * card and, for a seller with stock rights, optional stock lines. [onClose] receives
 * the recorded purchase, or null when the sheet is dismissed.
 */
@Composable
fun QuickPurchaseSheet(
    place: TillPlace,
    onClose: (posted: QuickPurchase?) -> Unit,
) {
    // Every read below goes through this one view model, so loading, saving, the recorded result
    // and errors all come from its state flow.
    val vm = quickVm()
    // The State object is kept as well as the delegated value, because QuickPurchaseFields,
    // SellerReceiptCard and StockLineEditors take it and read it themselves.
    val uiState = vm.state.collectAsStateWithLifecycle()
    val state by uiState
    // The Arabic flag is passed on to the stock line editors.
    val ar = LocalLocaleState.current.isArabic
    // Haptics fire on a successful record and are also handed to the stock line editors.
    val haptics = rememberHaptics()

    // The photo capture state is owned by the shared paper model, keyed to the place.
    val paper = remember(place.placeId) { vm.paper(place.placeId) }

    // The reference is created once and kept for the life of the sheet.
    val ref = remember { QuickPurchaseViewModel.newRef() }

    // The holder goes to QuickPurchaseFields, which can write it, and the delegate below reads it
    // back here to parse the amount.
    val amountTextState = remember { mutableStateOf("") }
    val amountText by amountTextState
    // The description holder works the same way; a blank description keeps the record button
    // disabled.
    val whatState = remember { mutableStateOf("") }
    val what by whatState
    // The seller holder is only passed on, to the fields and to RecordQuickPurchase, so no
    // delegate is read here.
    val fromState = remember { mutableStateOf("") }
    // The optional stock lines: zero or more (item, qty, cost) lines.
    val lines = remember { mutableStateListOf<SLine>() }

    // The owner, or anyone granted pos_shift_close.
    val manager = place.isOwner || place.can("pos_shift_close")
    // Stock lines depend on the stock capability.
    val canStock = place.isOwner || place.can("pos_inventory")

    // openSheet runs once for the place and runs again only if the sheet is shown for a different
    // placeId.
    LaunchedEffect(place.placeId) { vm.openSheet(place.placeId) }
    // Keyed on the recorded value, the effect restarts each time it changes; a null value does
    // nothing, and a non-null one closes the sheet with that purchase.
    LaunchedEffect(state.recorded) {
        val r = state.recorded
        if (r != null) {
            haptics.success()
            // Passing the purchase rather than null tells QuickPurchasesScreen to reload its list.
            onClose(r)
        }
    }

    // A parse that fails or gives zero or less yields null. For example "12.5" gives 12.5, while
    // "0", "-3" and "abc" all give null, and a null amount keeps recording disabled.
    val amount = typedAmount(amountText)?.takeIf { it > 0 }
    // The stock drafts, or null while a typed line is still invalid. A line missing
    // its item or its qty is skipped.
    val stockDrafts: List<QuickLineDraft>? = run {
        // Example: lines ("a","2",""), ("","3","1") and ("b","0","5"). The first gives a draft for
        // a with qty 2.0 and no cost, the second is skipped for its blank item, and the third has
        // qty 0, so the whole result is null.
        val out = ArrayList<QuickLineDraft>()
        for (s in lines) {
            if (s.itemId.isBlank() || s.qty.isBlank()) continue
            // A qty that is present but not a positive number returns null from run, dropping
            // every draft and not just this line.
            val q = typedAmount(s.qty)?.takeIf { it > 0 } ?: return@run null
            // A blank cost becomes a null cost. A typed cost must parse and be zero or more, so a
            // cost of 0 is accepted while a qty of 0 is not.
            val c = if (s.cost.isBlank()) null
            else typedAmount(s.cost)?.takeIf { it >= 0 } ?: return@run null
            out += QuickLineDraft(s.itemId, q, c)
        }
        // With no lines, or with only incomplete lines, the result is an empty list, not null, so
        // recording stays possible.
        out
    }

    // The limit rules and the receipt requirement both come from the loaded state, not from the
    // place.
    val rules = state.rules
    // The limit is only checked once an amount has parsed, and the manager flag is passed in with
    // it; an amount over the limit disables recording.
    val over = amount != null && rules.overLimit(amount, manager)
    // Every condition must hold. For example, when rules.receiptRequired is true and paper.count
    // is 0, recording stays off even with a valid amount and description; it is also off while
    // saving or while the photo capture is busy.
    val canRecord = !state.saving && !paper.busy &&
        amount != null && stockDrafts != null &&
        what.isNotBlank() &&
        (!rules.receiptRequired || paper.count != 0) && !over

    // Dismissing and cancelling both call clearError before reporting null.
    LocalizedSheet(
        onDismiss = { vm.clearError(); onClose(null) },
        skipPartiallyExpanded = true,
        onCancel = { vm.clearError(); onClose(null) },
    ) {
        // The outer column scrolls and centres the content; the inner one below caps its width.
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp).padding(bottom = 24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // On wide screens the form stops at 620dp and the outer column centres it.
            Column(
                Modifier.widthIn(max = 620.dp).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // The sheet header; cancelling is disabled while saving.
                SheetHead(
                    stringResource(R.string.qp_title),
                    stringResource(R.string.cancel),
                    !state.saving,
                    CancelQuickPurchase(vm, onClose),
                )

                // QuickPurchaseFields returns a composable that is invoked with the card's content
                // scope, so its fields render inside the card. It receives the holders it edits
                // and the over flag.
                SectionCard(
                    stringResource(R.string.qp_title),
                    Modifier.fillMaxWidth(),
                    icon = AlokeIcon.CashDrawer,
                    subtitle = stringResource(R.string.qp_blurb),
                    content = { QuickPurchaseFields(
                        rules, amountTextState, uiState, whatState, fromState, manager, over,
                    )(this) },
                )

                // The receipt card shares the same paper object, so photos added here change
                // paper.count and paper.busy, which feed canRecord.
                SectionCard(
                    stringResource(R.string.ix_qp_receipt_card),
                    Modifier.fillMaxWidth(),
                    icon = AlokeIcon.Invoice,
                    content = { SellerReceiptCard(paper, rules, uiState)(this) },
                )

                // The optional stock lines.
                if (canStock) {
                    // StockLineEditors gets the mutable lines list. Edits there recompose this
                    // sheet, and stockDrafts is rebuilt from the new lines.
                    SectionCard(
                        stringResource(R.string.qp_stock_title), Modifier.fillMaxWidth(),
                        icon = AlokeIcon.Stock, subtitle = stringResource(R.string.qp_stock_note),
                        content = { StockLineEditors(
                            lines, ar, uiState, vm, place, haptics,
                        )(this) },
                    )
                }

                // A refusal and a general error can both show, refusal first.
                state.refusal?.let { InvRefusal(it) }
                state.error?.let { ErrorBanner(it) }
                val recordLabel = stringResource(R.string.qp_record)
                // RecordQuickPurchase builds the click action from the parsed amount, the drafts,
                // the paper, the fixed ref and the seller and description holders. The button is
                // only enabled when canRecord holds, and it shows loading while saving.
                PrimaryButton(
                    recordLabel,
                    RecordQuickPurchase(
                        amount, vm, place, stockDrafts, paper, ref, whatState, fromState,
                    ),
                    Modifier.fillMaxWidth(),
                    enabled = canRecord,
                    loading = state.saving,
                )
            }
        }
    }
}

/**
 * Tappable field showing the selected stock line; opens a dropdown of all
 * items and reports the id of the one picked.
 */
@Composable
internal fun QuickItemPicker(
    items: List<SimpleStockLine>,
    selected: String,
    ar: Boolean,
    modifier: Modifier,
    onPick: (String) -> Unit,
) {
    // The open flag is local to each picker, so several stock lines can each have their own menu.
    var open by remember { mutableStateOf(false) }
    // When selected matches no item, for example the empty id of a new line, picked is null and
    // the muted placeholder is shown.
    val picked = items.firstOrNull { it.id == selected }
    // The Box anchors the dropdown to the field.
    Box(modifier) {
        // Tapping anywhere on the row opens the menu; the 44dp minimum height keeps the tap target
        // usable.
        Row(
            Modifier.fillMaxWidth().heightIn(min = 44.dp).clip(RoundedCornerShape(14.dp))
                .background(Palette.surface)
                .clickable(role = Role.Button) { open = true }.padding(horizontal = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The weighted box lets a long name be cut off with an ellipsis before it reaches the
            // disclosure glyph.
            Box(Modifier.weight(1f)) {
                Text(
                    picked?.let { "${it.name(ar)} (${it.unitWord(ar)})" }
                        ?: stringResource(R.string.inv_pick_item),
                    color = if (picked == null) Palette.muted else Palette.ink,
                    maxLines = 1,
                    overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
                    style = PosType.bodyM,
                )
            }
            Glyph(AlokeIcon.Disclosure, size = 14.dp, tint = Palette.muted)
        }
        // Tapping outside the menu only closes it and reports nothing.
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // Menu entries use the same "name (unit)" text as the field. Picking one reports its
            // id and closes the menu; with an empty item list the menu opens empty.
            items.forEach { item ->
                DropdownMenuItem(
                    text = { Text("${item.name(ar)} (${item.unitWord(ar)})") },
                    onClick = { onPick(item.id); open = false },
                )
            }
        }
    }
}

// Draws one clickable quick-purchase card with its title, details, amount and receipt status.
@Composable
private fun QuickRow(qp: QuickPurchase, onOpen: () -> Unit) {
    // Tapping anywhere on the card calls onOpen; the list screen uses this to open the detail
    // sheet.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(18.dp))
            .background(Palette.surface)
            .clickable(onClick = onOpen)
            .padding(12.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // The left column takes the remaining width, so the amount column on the right keeps its
        // natural size.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The description wraps to two lines at most, then is cut off with an ellipsis.
            RiyalText(
                qp.description, color = Palette.ink, style = PosType.cardTitle,
                maxLines = 2, overflow = TextOverflow.Ellipsis,
            )
            // listOfNotNull drops a missing number or seller. With both present the line reads
            // "number — seller"; with neither it is an empty line.
            val meta = listOfNotNull(qp.number, qp.boughtFrom)
            RiyalText(meta.joinToString(" — "), color = Palette.muted, style = PosType.smallM)
        }
        Spacer(Modifier.width(8.dp))
        // The amount column is aligned to the end and shows either the missing receipt flag or the
        // document count.
        Column(verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.End) {
            // Tabular figures keep the amounts aligned from one row to the next.
            com.tornenex.pos.ui.components.MoneyText(
                amount = qp.amount, color = Palette.ink, style = PosType.priceM.tabular(),
            )
            // A missing receipt is shown in the danger color in place of the count.
            if (qp.receiptMissing) {
                RiyalText(stringResource(R.string.qp_no_receipt), color = Palette.danger, style = PosType.labelM)
            } else {
                // Otherwise the number of attached documents is shown next to an invoice glyph,
                // even when that number is zero.
                GlyphLabel(
                    text = qp.documentsCount.toString(),
                    icon = AlokeIcon.Invoice,
                    color = Palette.muted,
                    style = PosType.smallM,
                    size = 13.dp,
                )
            }
        }
    }
}

/**
 * Shows one quick purchase by id with its facts and its seller receipt documents, and lets the
 * documents be changed. onClose receives whether anything changed while the sheet was open.
 */
@Composable
fun QuickPurchaseDetailSheet(
    place: TillPlace,
    id: String,
    onClose: (Boolean) -> Unit
) {
    // Same view model as the list; the detail it loads is stored in that shared state.
    val vm = quickVm()
    val uiState = vm.state.collectAsStateWithLifecycle()
    val state by uiState
    val loc = LocalLocaleState.current
    val ar = loc.isArabic
    // Keyed by place and id, so a different purchase gets a fresh capture state from vm.paper.
    val paper = remember(place.placeId, id) { vm.paper(place.placeId) }
    // Set through PurchaseDocuments, and read only when the sheet closes.
    val changed = remember { mutableStateOf(false) }

    // Runs again whenever a different id is opened.
    LaunchedEffect(id) {
        vm.loadDetail(id)
    }
    // The lambda reads changed.value when it is called, not when it is created, so a change made
    // after this point is still reported.
    val close = remember(onClose) {
        { onClose(changed.value) }
    }

    // Dismissing, going back and the header close button all report the same changed value.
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
            Column(
                modifier = Modifier
                    .widthIn(max = 620.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start
            ) {
                // CloseReportingChanges is given the same onClose and changed holder as the other
                // two close paths.
                SheetHead(
                    title = stringResource(R.string.qp_title),
                    action = stringResource(R.string.close),
                    onClose = remember(onClose) { CloseReportingChanges(onClose, changed) }
                )
                // Until the loaded detail has this id, an older detail in the shared state is
                // ignored and the sheet shows loading or the error.
                val qp = state.detail?.takeIf { it.id == id }
                if (qp == null) {
                    // An error takes the place of the spinner, so a failed load does not spin
                    // forever.
                    state.error.let { err ->
                        if (err != null) ErrorBanner(err) else LoadingView()
                    }
                } else {
                    // The card title adds the purchase number to the section title.
                    SectionCard(
                        title = stringResource(R.string.qp_title) + " " + qp.number,
                        modifier = Modifier.fillMaxWidth(),
                        icon = AlokeIcon.CashDrawer
                    ) {
                        // QuickPurchaseFacts returns a composable that is invoked with the card's
                        // scope.
                        QuickPurchaseFacts(qp, ar)(this)
                    }
                    // The subtitle appears only when a receipt was required for this purchase.
                    SectionCard(
                        title = stringResource(R.string.qp_seller_receipt),
                        modifier = Modifier.fillMaxWidth(),
                        subtitle = if (qp.receiptRequired) stringResource(R.string.qp_was_required) else null,
                        icon = AlokeIcon.Invoice
                    ) {
                        // PurchaseDocuments gets the changed holder, so document edits can mark
                        // the sheet as changed, and the State object so it can read saving or
                        // error itself.
                        PurchaseDocuments(
                            vm,
                            place,
                            qp,
                            paper,
                            id,
                            changed,
                            uiState
                        )(this)
                    }
                    // Once the detail is shown, later errors appear below the cards instead of
                    // replacing them.
                    state.error.let { err ->
                        if (err != null) ErrorBanner(err)
                    }
                }
            }
        }
    }
}

// Labelled row: muted label on the left, the given content pushed to the right.
@Composable
internal fun Fact(label: String, value: @Composable () -> Unit) {
  // The label keeps its natural width, and the value is pushed to the far edge.
  Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
    Text(label, color = Palette.muted, style = PosType.smallM)
    // The weighted spacer takes the free space, and the fixed 8dp spacer keeps a gap even when the
    // label fills the row.
    Spacer(Modifier.weight(1f)); Spacer(Modifier.width(8.dp))
    // The value slot can hold any composable, such as money text or a glyph label.
    value()
  }
}

// Display text for where a stock receipt came from.
@Composable
private fun receiptSource(r: StockReceipt): String =
  when (r.source) {
    "quick_purchase" ->
      stringResource(R.string.qp_title) + " " + (r.quickPurchaseNumber ?: "")
    "supplier" -> r.supplierName ?: stringResource(R.string.paper_supplier)
    else -> stringResource(R.string.paper_delivery)
  }

/**
 * Lists the place's stock receipts with pull to refresh and opens one in StockReceiptDetailSheet.
 * Tapping a row sets the opened id, and closing the sheet clears it.
 */
@Composable
fun StockReceiptsScreen(place: TillPlace, onBack: () -> Unit) {
    // The receipt list, its loading flag and its error come from the same view model state as the
    // quick purchase screens.
    val vm = quickVm()
    val state by vm.state.collectAsStateWithLifecycle()
    // Holds the id of the receipt whose sheet is open, or null when no sheet is shown.
    var openedReceiptId by remember { mutableStateOf<String?>(null) }
    // Loads once per place; pull to refresh and a changed detail sheet call loadReceipts again.
    LaunchedEffect(place.placeId) { vm.loadReceipts(place.placeId) }

    // The screen fills the window with the app background behind the header and the list.
    Column(Modifier.fillMaxSize().background(Palette.bg)) {
        InvHeader(stringResource(R.string.paper_receipts), onBack)
        // The spinner follows listLoading, so it also shows during reloads started by the detail
        // sheet.
        PullToRefresh(
            isRefreshing = state.listLoading,
            onRefresh = { vm.loadReceipts(place.placeId) },
            modifier = Modifier.fillMaxSize(),
        ) {
            // The list scrolls as a plain column, so every receipt row is composed at once.
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Rows are capped at 720dp wide and centred on large screens.
                Column(
                    Modifier.widthIn(max = 720.dp).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // A list error shows above whatever list is still present.
                    state.listError?.let { ErrorBanner(it) }
                    val receipts = state.receipts
                    // The spinner shows only while there are neither receipts nor an error; with
                    // an error and no receipts, the banner alone is shown.
                    if (receipts == null && state.listError == null) {
                        LoadingView()
                    } else if (receipts != null) {
                        // A loaded but empty list shows the empty state, with a minimum height so
                        // it still fills the pull area.
                        if (receipts.isEmpty()) {
                            EmptyStateView(
                                icon = AlokeIcon.Stock,
                                title = stringResource(R.string.ix_receipts_none_title),
                                message = stringResource(R.string.ix_receipts_none_message),
                                modifier = Modifier.heightIn(min = 320.dp),
                            )
                        } else {
                            // Each row opens its receipt by id.
                            receipts.forEach { r ->
                                // A receipt without supplier documents is flagged in the danger color
                                // instead of showing a document count.
                                val noInvoice = r.documentsCount == 0
                                // Tapping anywhere on the row sets the opened id, which brings up
                                // the detail sheet at the bottom of this screen.
                                Row(
                                    Modifier.fillMaxWidth()
                                        .clip(RoundedCornerShape(18.dp))
                                        .background(Palette.surface)
                                        .clickable { openedReceiptId = r.id }
                                        .padding(12.dp),
                                    verticalAlignment = Alignment.CenterVertically,
                                ) {
                                    // The text column takes the remaining width, so the badge on
                                    // the right keeps its size.
                                    Column(
                                        Modifier.weight(1f),
                                        verticalArrangement = Arrangement.spacedBy(4.dp),
                                    ) {
                                        // The receipt number comes first, followed by the source
                                        // text from receiptSource.
                                        Text(
                                            r.number + " — " + receiptSource(r),
                                            color = Palette.ink, style = PosType.cardTitle,
                                            maxLines = 1, overflow = TextOverflow.Ellipsis,
                                        )
                                        // The item count is passed to the string resource as text.
                                        Text(
                                            stringResource(R.string.ix_n_items, r.linesCount.toString()),
                                            color = Palette.muted, style = PosType.smallM,
                                        )
                                    }
                                    // Keeps a gap between the text and the badge.
                                    Spacer(Modifier.width(8.dp))
                                    // With zero documents, the no-invoice label is shown in the
                                    // danger color.
                                    if (noInvoice) {
                                        Text(
                                            stringResource(R.string.paper_no_invoice),
                                            color = Palette.danger, style = PosType.labelM,
                                        )
                                    } else {
                                        // Otherwise the document count is shown next to an invoice
                                        // glyph.
                                        GlyphLabel(
                                            r.documentsCount.toString(),
                                            AlokeIcon.Invoice,
                                            style = PosType.smallM,
                                            color = Palette.muted,
                                            iconSize = 13.dp,
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    // The sheet is drawn outside the column so it overlays the list, and it is removed again once
    // the id is cleared.
    openedReceiptId?.let { id ->
        StockReceiptDetailSheet(
            place = place,
            grnId = id,
            onClose = { addedPaper ->
                openedReceiptId = null
                // Reload the list when the sheet reports a change.
                if (addedPaper) vm.loadReceipts(place.placeId)
            },
        )
    }
}

/**
 * Shows one stock receipt with its facts, its seller papers and, for users with editing rights, a
 * filing box for the supplier invoice. onClose receives whether any pricing or filing happened.
 */
@Composable
fun StockReceiptDetailSheet(place: TillPlace, grnId: String, onClose: (Boolean) -> Unit) {
    // The receipt loaded here lands in the same view model state that the receipts list reads.
    val vm = quickVm()
    val ui by vm.state.collectAsStateWithLifecycle()
    val ar = LocalLocaleState.current.isArabic
    // The filing box state comes from rememberSiBox for the repository and place; its problem, if
    // any, is turned into display text below.
    val si = rememberSiBox(vm.repo, place.placeId)
    // The coroutine scope is tied to this sheet and is handed to the filing card for its work.
    val scope = rememberCoroutineScope()
    // filing and filingError live here and are changed only through the setters passed to
    // ReceiptInvoiceFiling.
    var filing by remember { mutableStateOf(false) }
    var filingError by remember { mutableStateOf<String?>(null) }
    // Recomputed on each recomposition from si.problem; null when there is no problem.
    val parkedProblem = si.problem?.let { siProblemText(it) }
    // Reported to onClose when the sheet is closed.
    var changed by remember { mutableStateOf(false) }
    // Any one of the owner role or the four listed permissions is enough to edit; without them the
    // filing card is hidden, and ReceiptSellerPapers is told through the canEdit flag.
    val canEdit = place.isOwner || place.can("pos_inventory") ||
        place.can("pos_purchasing") || place.can("pos_stock_receive") ||
        place.can("pos_supplier_invoices")

    // Runs again when a different receipt id is opened.
    LaunchedEffect(grnId) { vm.loadReceipt(place.placeId, grnId) }

    // Dismissing, going back and the header button all pass the current changed flag.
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
                // The header close button reports changed in the same way as dismissing the sheet.
                SheetHead(stringResource(R.string.paper_receipts),
                    stringResource(R.string.close), onClose = { onClose(changed) })

                // An earlier receipt still in the shared state is ignored until the one with this
                // grnId arrives.
                val r = ui.receipt?.takeIf { it.id == grnId }
                if (r == null) {
                    // ErrorBanner returns Unit, which is not null, so the elvis branch runs
                    // LoadingView only when there is no error.
                    ui.error?.let { ErrorBanner(it) } ?: LoadingView()
                } else {
                    // The card title is the delivery label followed by the receipt number, and
                    // receiptSource supplies the source text.
                    SectionCard(
                        "${stringResource(R.string.paper_delivery)} ${r.number}",
                        Modifier.fillMaxWidth(), AlokeIcon.Stock, source = receiptSource(r),
                    ) { StockReceiptFacts(r, ar)(this) }

                    // Pricing a seller paper sets changed, so the list reloads after the sheet
                    // closes.
                    SectionCard(stringResource(R.string.paper_seller_invoice),
                        Modifier.fillMaxWidth(), AlokeIcon.Invoice,
                    ) {
                        ReceiptSellerPapers(vm, place, r, canEdit, grnId,
                            onPriced = { changed = true })(this)
                    }

                    // Only users with editing rights see the filing card.
                    if (canEdit) {
                        SectionCard(stringResource(R.string.si_box_title),
                            Modifier.fillMaxWidth(), AlokeIcon.Invoice,
                        ) {
                            // The card runs its filing work in this sheet's scope, reports
                            // progress and errors back through setFiling and setError, and sets
                            // changed through onFiled.
                            ReceiptInvoiceFiling(si, filing, filingError,
                                parkedProblem, scope, vm, place,
                                grnId, onFiled = { changed = true },
                                setFiling = { filing = it }, setError = { filingError = it },
                            )(this)
                        }
                    }
                    // Errors raised after the receipt has loaded show below the cards.
                    ui.error?.let { ErrorBanner(it) }
                }
            }
        }
    }
}

/**
 * Quick purchase list: loads the list, draws its header, filter chips, totals and rows,
 * and opens the detail and recording sheets.
 */
@Composable
fun QuickPurchasesScreen(
    place: TillPlace,
    shiftId: String? = null,
    onBack: () -> Unit
) {
    // The list, its totals and its loading flag come from the shared view model state.
    val vm = quickVm()
    val state by vm.state.collectAsStateWithLifecycle()
    // null means all purchases; the chips below set it to "missing" or "attached", and the value
    // is passed to loadList as it is.
    var filter by remember { mutableStateOf<String?>(null) }
    // Holds the id of the purchase whose detail sheet is open, or null.
    var opened by remember { mutableStateOf<String?>(null) }
    // While true, the recording sheet is shown.
    var recording by remember { mutableStateOf(false) }

    // Changing the place, the filter or the shift restarts the effect, which cancels any load
    // still running and loads again with the new values.
    LaunchedEffect(place.placeId, filter, shiftId) {
        vm.loadList(place.placeId, shiftId, filter)
    }

    val placeId = place.placeId
    // Remembered per placeId, so whether the device is paired is looked up again only when the
    // place changes.
    val paired = remember(placeId) { vm.repo.device.pairedFor(place.placeId) }
    // Recording is only offered outside a shift view, on a paired device, to owners or drawer users.
    val canRecord = shiftId == null && paired && (place.isOwner || place.can("pos_drawer"))

    Column(Modifier.fillMaxSize().background(Palette.bg)) {
        // The add action appears only when recording is allowed, and tapping it opens
        // QuickPurchaseSheet.
        InvHeader(
            stringResource(R.string.qp_list_title),
            onBack,
            actionIcon = if (canRecord) AlokeIcon.Add else null,
            actionLabel = stringResource(R.string.qp_new),
            onAction = if (canRecord) {
                { recording = true }
            } else {
                null
            }
        )
        // A refresh reloads with the current place, shift and filter.
        PullToRefresh(
            state.listLoading,
            { vm.loadList(place.placeId, shiftId, filter) },
            Modifier.fillMaxSize()
        ) {
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Column(
                    Modifier.widthIn(max = 720.dp).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Filter chips appear only in the full list, not when the list is limited to
                    // one shift.
                    if (shiftId == null) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Exactly one chip is selected at a time, because each one compares
                            // against the single filter value.
                            Chip(
                                stringResource(R.string.qp_all),
                                selected = filter == null,
                                onClick = { filter = null }
                            )
                            Chip(
                                stringResource(R.string.qp_no_receipt),
                                selected = filter == "missing",
                                onClick = { filter = "missing" }
                            )
                            Chip(
                                stringResource(R.string.qp_with_receipt),
                                selected = filter == "attached",
                                onClick = { filter = "attached" }
                            )
                        }
                    }

                    val list = state.list
                    // The totals tiles need a loaded list and are hidden in the shift view.
                    if (list != null && shiftId == null) {
                        val totals = list.totals
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                Tile(
                                    stringResource(R.string.qp_count),
                                    totals.count.toString(),
                                    Modifier.weight(1f)
                                )
                                // Amounts are formatted through MenuFormat.money.
                                Tile(
                                    stringResource(R.string.qp_amount_total),
                                    MenuFormat.money(totals.amount),
                                    Modifier.weight(1f)
                                )
                            }
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                Tile(
                                    stringResource(R.string.qp_became_stock),
                                    MenuFormat.money(totals.stockValue),
                                    Modifier.weight(1f)
                                )
                                // The tile is drawn as a warning when at least one purchase lacks
                                // a receipt, for example a count of 3, and not when the count is
                                // 0.
                                Tile(
                                    stringResource(R.string.qp_no_receipt),
                                    totals.missingReceipts.toString(),
                                    Modifier.weight(1f),
                                    warn = totals.missingReceipts > 0
                                )
                            }
                        }
                    }

                    // When the list scope is "mine", a note says that only the user's own
                    // purchases are listed.
                    if (list?.scope == "mine") {
                        Text(
                            stringResource(R.string.qp_mine_only),
                            color = Palette.muted,
                            style = PosType.smallM
                        )
                    }

                    // An error shows above any list that is still present.
                    state.listError?.let { ErrorBanner(it) }

                    // The spinner shows only with neither a list nor an error.
                    if (list == null && state.listError == null) {
                        LoadingView()
                    } else if (list == null) {
                        // The error banner above is shown instead.
                    } else if (list.quickPurchases.isEmpty()) {
                        // A loaded but empty list shows the empty state, with a minimum height so
                        // it still fills the pull area.
                        EmptyStateView(
                            AlokeIcon.CashDrawer,
                            stringResource(R.string.ix_qp_empty_title),
                            Modifier.heightIn(min = 320.dp),
                            stringResource(R.string.ix_qp_empty_message)
                        )
                    } else {
                        // Each row opens the detail sheet for its own purchase id.
                        list.quickPurchases.forEach { qp ->
                            QuickRow(qp, { opened = qp.id })
                        }
                    }
                }
            }
        }
    }

    // The detail sheet overlays the list; closing it clears the opened id.
    opened?.let { id ->
        QuickPurchaseDetailSheet(place, id) { changed ->
            opened = null
            // The list is reloaded only when the detail sheet reports a change.
            if (changed) vm.loadList(place.placeId, shiftId, filter)
        }
    }

    // The recording sheet opens from the header action.
    if (recording) {
        QuickPurchaseSheet(place) { done ->
            recording = false
            // A recorded purchase triggers a reload, while dismissing the sheet, which reports
            // null, does not.
            if (done != null) vm.loadList(place.placeId, shiftId, filter)
        }
    }
}

// Small helpers that read and write the Compose state holders used by the
// quick purchase screens and sheets.

fun quickPurchaseSheetUiState(state: State<QuickPurchaseUiState>): QuickPurchaseUiState = state.value

/**
 * Reading value inside a composition subscribes that composition to later writes to the holder.
 */
fun quickPurchaseSheetAmountText(amountText: MutableState<String>): String = amountText.value

/**
 * Writing the holder recomposes every composition that read it, such as the amount parse in
 * QuickPurchaseSheet.
 */
fun setQuickPurchaseSheetAmountText(amountText: MutableState<String>, value: String) {
    amountText.value = value
}

/**
 * Returns the description text held by the holder.
 */
fun quickPurchaseSheetWhat(what: MutableState<String>): String = what.value

/**
 * A blank value written here keeps the record button disabled.
 */
fun setQuickPurchaseSheetWhat(what: MutableState<String>, value: String) {
    what.value = value
}

/**
 * Returns the seller text held by the holder.
 */
fun quickPurchaseSheetFrom(from: MutableState<String>): String = from.value

/**
 * Replaces the seller text held by the holder.
 */
fun setQuickPurchaseSheetFrom(from: MutableState<String>, value: String) {
    from.value = value
}

/**
 * Returns whether the item picker's menu is open.
 */
private fun quickItemPickerOpen(open: MutableState<Boolean>): Boolean = open.value

/**
 * Setting false closes the picker's menu, just as picking an item does.
 */
fun setQuickItemPickerOpen(open: MutableState<Boolean>, value: Boolean) {
    open.value = value
}

/**
 * Returns the current list screen state from the State holder.
 */
private fun quickPurchasesScreenUiState(state: State<QuickPurchaseUiState>): QuickPurchaseUiState = state.value

/**
 * Returns the filter text held by the holder.
 */
private fun quickPurchasesScreenFilter(filter: MutableState<String>): String = filter.value

/**
 * A new filter value changes the key of the list screen's loading effect, which then reloads.
 */
fun setQuickPurchasesScreenFilter(filter: MutableState<String>, value: String) {
    filter.value = value
}

/**
 * Returns the opened id held by the holder.
 */
private fun quickPurchasesScreenOpened(opened: MutableState<String>): String = opened.value

/**
 * Writing an id here is what opens a detail sheet on the list screen.
 */
fun setQuickPurchasesScreenOpened(opened: MutableState<String>, value: String) {
    opened.value = value
}

/**
 * Returns whether the recording sheet is shown.
 */
private fun quickPurchasesScreenRecording(recording: MutableState<Boolean>): Boolean = recording.value

/**
 * Writing true shows the recording sheet; writing false removes it.
 */
private fun setQuickPurchasesScreenRecording(recording: MutableState<Boolean>, value: Boolean) {
    recording.value = value
}

/**
 * Returns the current detail sheet state from the State holder.
 */
fun quickPurchaseDetailSheetUiState(state: State<QuickPurchaseUiState>): QuickPurchaseUiState = state.value

/**
 * Returns the changed flag that the detail sheet reports when it closes.
 */
fun quickPurchaseDetailSheetChanged(changed: MutableState<Boolean>): Boolean = changed.value

/**
 * Once set to true, the detail sheet's close paths report true and the list reloads.
 */
fun setQuickPurchaseDetailSheetChanged(changed: MutableState<Boolean>, value: Boolean) {
    changed.value = value
}

/**
 * Returns the current receipts screen state from the State holder.
 */
private fun stockReceiptsScreenUiState(state: State<QuickPurchaseUiState>): QuickPurchaseUiState = state.value

/**
 * Returns the opened receipt id held by the holder.
 */
private fun stockReceiptsScreenOpened(opened: MutableState<String>): String = opened.value

/**
 * Writing an id here opens the receipt detail sheet.
 */
fun setStockReceiptsScreenOpened(opened: MutableState<String>, value: String) {
    opened.value = value
}

/**
 * Returns the current receipt sheet state from the State holder.
 */
private fun stockReceiptDetailSheetUiState(state: State<QuickPurchaseUiState>): QuickPurchaseUiState = state.value

/**
 * Returns whether invoice filing is in progress.
 */
fun stockReceiptDetailSheetFiling(filing: MutableState<Boolean>): Boolean = filing.value

/**
 * Sets whether invoice filing is in progress; the filing card reads this flag.
 */
fun setStockReceiptDetailSheetFiling(filing: MutableState<Boolean>, value: Boolean) {
    filing.value = value
}

/**
 * Returns the filing error text held by the holder.
 */
fun stockReceiptDetailSheetFilingError(filingError: MutableState<String>): String = filingError.value

/**
 * Replaces the filing error text shown in the filing card.
 */
fun setStockReceiptDetailSheetFilingError(filingError: MutableState<String>, value: String) {
    filingError.value = value
}

/**
 * Returns the changed flag that the receipt sheet reports when it closes.
 */
fun stockReceiptDetailSheetChanged(changed: MutableState<Boolean>): Boolean = changed.value

/**
 * Once set to true, closing the receipt sheet makes the receipts list reload.
 */
fun setStockReceiptDetailSheetChanged(changed: MutableState<Boolean>, value: Boolean) {
    changed.value = value
}
