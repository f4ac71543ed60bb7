/*
 * Shows one place's purchasing area: a strip of segment chips switching between suppliers,
 * purchase orders and goods receipts, with a notice banner, an error banner and at most one editor
 * sheet on top. PurchasingListScreen keeps three pieces of remembered state keyed to the place id:
 * the chosen segment, the open editor and the last action notice. It reads lists from a per-place
 * list view model and editor state from a separate editor view model. Every section gets a
 * callback that goes through open(), which primes the editor view model before setting the editor
 * so the sheet composes against fresh state. Sheets report results through changed(), which sets
 * the notice and reloads the lists; the helpers at the end do the same open, changed and refresh
 * steps on explicit MutableState holders.
 */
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
import androidx.compose.foundation.layout.heightIn
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.draw.alpha
import com.tornenex.pos.data.Supplier
import com.tornenex.pos.ui.components.MetaChip
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.IconTile
import com.tornenex.pos.data.PurchaseOrder
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat
import androidx.compose.ui.graphics.Color
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.tornenex.pos.ui.PurchasingEditorUiState
import com.tornenex.pos.ui.components.Haptics
import kotlin.Pair

@Composable
fun PurchasingListScreen(place: TillPlace, onBack: () -> Unit) {
    // The application context is cast to Application and handed to both view model factories
    // below.
    val context = LocalContext.current.applicationContext as android.app.Application
    // The key embeds the place id, so each place gets its own list view model in the store; for
    // example a placeId of 7 gives "inv.PurchasingListViewModel.7". Without the id in the key,
    // switching places would hand back the instance built for the old place.
    val vm: PurchasingListViewModel = viewModel(key = "inv.${PurchasingListViewModel::class.java.simpleName}.${place.placeId}",
        factory = InventoryVmFactory(context, place.placeId))
    val uiState by vm.state.collectAsStateWithLifecycle()
    // The editor view model behind the sheets below.
    val edit: PurchasingEditorViewModel = viewModel(factory = PosViewModelFactory(context))
    // This editor state goes to whichever sheet is open, next to the editor view model itself.
    val editState by edit.state.collectAsStateWithLifecycle()
    val haptics = rememberHaptics()

    // Keying remember on the place id resets the segment to SUPPLIERS when the place changes.
    var segment by remember(place.placeId) { mutableStateOf(PurchasingSegment.SUPPLIERS) }
    // A null editor means no sheet is shown; only one editor can be open at a time.
    var editor by remember(place.placeId) { mutableStateOf<Editor?>(null) }
    // The notice shown after an action.
    var notice by remember(place.placeId) { mutableStateOf<Pair<PurchasingDone, String>?>(null) }

    /** Reloads the lists, shared by the pull and the header button. */
    fun refresh() {
        // The old notice is cleared first so a stale confirmation does not sit above freshly
        // loaded lists.
        notice = null
        vm.load()
        // Reload the editor's items too.
        edit.loadItems(place.placeId)
    }

    /** Open an editor, resetting the shared editor view model to a clean state first. */
    fun open(target: Editor) {
        // The editor view model is primed before editor is set, so the sheet that appears on the
        // next composition already reads the right supplier, order or receipt. A receipt passes
        // only its existing document here; the order it is received against reaches the sheet
        // through Editor.ReceiptE.against.
        when (target) {
            is Editor.SupplierE -> edit.open()
            is Editor.OrderE -> edit.open(target.order)
            is Editor.ReceiptE -> edit.open(receipt = target.existing)
        }
        // The tap feedback and the notice reset happen on every open, including the add buttons in
        // the empty states.
        haptics.tap()
        notice = null
        editor = target
    }

    /** A mutation finished: surface the success / queued notice and reload. */
    fun changed(done: PurchasingDone, name: String) {
        // The name travels with the result but only the supplier results use it in
        // purchasingNoticeText. The editor is left as it is here, so closing a sheet is up to its
        // own dismiss callback.
        notice = done to name
        vm.load()
    }

    // Runs again whenever the place changes, so the keyed view model for the new place is loaded
    // and the editor's items follow that place.
    LaunchedEffect(place.placeId) { vm.load(); edit.loadItems(place.placeId) }

    // The header sits outside PullToRefresh, so it stays fixed while the content below scrolls.
    Column(Modifier.fillMaxSize().background(Palette.bg)) {
        InvHeader(
            title = stringResource(R.string.ix_purchasing), onBack = onBack,
            actionIcon = AlokeIcon.Refresh, actionLabel = stringResource(R.string.refresh),
            onAction = ::refresh)

        // The pull indicator follows uiState.loading, so it also spins during loads started by the
        // header button or the error banner.
        PullToRefresh(
            refreshing = uiState.loading,
            onRefresh = ::refresh,
            modifier = Modifier.fillMaxSize(),
        ) {
            Column(
                Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Content is capped at 560dp and centred by the parent column, so wide screens get
                // a single readable column.
                Column(
                    Modifier.widthIn(max = 560.dp).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    LazyRow(
                        contentPadding = PaddingValues(0.dp),
                        horizontalArrangement = Arrangement.spacedBy(8.dp),
                    ) {
                        // Picking a segment also clears the notice, since it belonged to the
                        // previous section.
                        items(PurchasingSegment.values()) { s ->
                            SegmentChip(s, selected = s == segment) { segment = s; notice = null }
                        }
                    }
                    // The Pair is destructured into the result kind and the name.
                    notice?.let { (done, name) -> NoticeBanner(message = purchasingNoticeText(done, name)) }
                    // Retry here reloads only the list view model; unlike refresh() it leaves the
                    // notice and the editor's items alone.
                    uiState.error?.let { err ->
                        ErrorBanner(message = err, actionLabel = stringResource(R.string.refresh), onAction = { vm.load() })
                    }
                    when {
                        // The order of these branches matters: the full loading view shows only
                        // before the first successful load, and later reloads keep the current
                        // section visible under the pull indicator. When nothing has loaded and
                        // nothing is loading, only the banners above show.
                        uiState.loading && !uiState.loaded ->
                            LoadingView(message = stringResource(R.string.ix_purchasing_loading))
                        !uiState.loaded -> Unit
                        // Each section forwards its editor request to the local open(), so every
                        // sheet starts from a primed editor view model.
                        segment == PurchasingSegment.SUPPLIERS -> SuppliersSection(uiState) {
                            open(it)
                        }
                        segment == PurchasingSegment.ORDERS -> OrdersSection(uiState) {
                            open(it)
                        }
                        segment == PurchasingSegment.RECEIPTS -> ReceiptsSection(uiState) {
                            open(it)
                        }
                    }
                }
            }
        }
    }

    // The shared editor for the open supplier / order / receipt.
    when (val current = editor) {
        // Sheets are composed after the main column so they draw over it. The order sheet's extra
        // callback opens a receipt against that order: open(Editor.ReceiptE(null, order))
        // re-primes the editor view model with no existing receipt and replaces the order sheet,
        // because only one editor is held.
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

// ═══════════════════════════════════════════════════════════════════════
// Segment strip — title and icon for each purchasing segment.
// ═══════════════════════════════════════════════════════════════════════

internal fun segmentTitle(s: PurchasingSegment): Int = when (s) {
    // Returns a string resource id that the caller resolves; RECEIPTS uses the deliveries label,
    // which is also the card title in ReceiptsSection.
    PurchasingSegment.SUPPLIERS -> R.string.ix_suppliers
    PurchasingSegment.ORDERS -> R.string.ix_purchase_orders
    PurchasingSegment.RECEIPTS -> R.string.ix_deliveries
}

internal fun segmentIcon(s: PurchasingSegment): AlokeIcon = when (s) {
    // These icons match the ones each section uses for its card and empty state: Shop, Outstanding
    // and Stock.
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
    // The three supplier results format the name into their message; every order and receipt
    // result ignores it.
    PurchasingDone.SUPPLIER_SAVED -> stringResource(R.string.ix_pn_supplier_saved, name)
    PurchasingDone.SUPPLIER_STOPPED -> stringResource(R.string.ix_pn_supplier_stopped, name)
    PurchasingDone.SUPPLIER_RESTORED -> stringResource(R.string.ix_pn_supplier_restored, name)
    PurchasingDone.ORDER_SAVED -> stringResource(R.string.ix_pn_order_saved)
    PurchasingDone.ORDER_SENT -> stringResource(R.string.ix_pn_order_sent)
    PurchasingDone.ORDER_CANCELLED -> stringResource(R.string.ix_pn_order_cancelled)
    PurchasingDone.ORDER_CLOSED -> stringResource(R.string.ix_pn_order_closed)
    PurchasingDone.RECEIPT_DRAFTED -> stringResource(R.string.ix_pn_receipt_drafted)
    PurchasingDone.RECEIPT_POSTED -> stringResource(R.string.ix_pn_receipt_posted)
    // Posting a receipt that was already posted gets its own message rather than reusing
    // RECEIPT_POSTED.
    PurchasingDone.RECEIPT_ALREADY_POSTED -> stringResource(R.string.ix_pn_receipt_already)
}

// ═══════════════════════════════════════════════════════════════════════
// Suppliers
// ═══════════════════════════════════════════════════════════════════════

@Composable
private fun SuppliersSection(state: PurchasingListUiState, open: (Editor) -> Unit) {
    // The emptiness check runs on the sorted list, so the empty state shows exactly when there is
    // no supplier to draw a row for.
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
        // The early return keeps the card and its add button out of the empty state, which carries
        // its own add action.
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
            onClick = remember(open) { NewSupplierAction(open) },
        )
        // The remember call sits inside the loop, so its slot follows the row's position; keying
        // it on open and the supplier rebuilds the action when a different supplier lands in that
        // slot.
        rows.forEach { s ->
            SupplierRow(s, onEdit = remember(open, s) { EditSupplierAction(open, s) })
        }
    }
}

// One supplier: tapping the contact part opens the dialer when the phone number is usable.
@Composable
private fun SupplierRow(s: Supplier, onEdit: () -> Unit) {
    val ctx = LocalContext.current
    // A null tel means the number cannot be dialled. The row then gets no click handler, the plain
    // shop icon and a muted phone tint.
    val tel = InventoryRules.telUri(s.phone)
    // The trimmed phone text is still shown when it cannot be dialled; a null or blank phone hides
    // the line.
    val phone = s.phone?.trim().orEmpty()
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Row(
            Modifier.weight(1f)
                .alpha(if (s.active) 1f else 0.5f)
                .then(
                    if (tel == null) Modifier
                    else Modifier.clickable {
                        try {
                            // ACTION_DIAL only opens the dialer with the number filled in, so no
                            // call permission is needed. The catch turns a tap on a device with no
                            // dialer into a no-op.
                            ctx.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(tel)))
                        } catch (e: ActivityNotFoundException) {
                            // no dialer available
                        }
                    }
                )
                .padding(vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The call icon doubles as the hint that tapping the contact part dials.
            IconTile(if (tel != null) AlokeIcon.Call else AlokeIcon.Shop, size = 36.dp)
            Spacer(Modifier.width(12.dp))
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text(s.name, style = PosType.cardTitle, color = Palette.ink)
                if (phone.isNotEmpty()) {
                    // A number without Arabic characters is laid out left to right.
                    val latin = phone.none { it in '\u0600'..'\u06FF' }
                    // The accent tint marks a diallable number, matching the click handler above.
                    val tint = if (tel != null) Palette.accent else Palette.muted
                    // Forcing left to right and tabular digits keeps a Latin-digit number in its
                    // written order inside right-to-left layouts.
                    if (latin) Ltr { Text(phone, style = PosType.smallM.tabular(), color = tint) }
                    else Text(phone, style = PosType.smallM, color = tint)
                }
                // A null or non-positive day count reads as paid on delivery; see termsLine.
                Text(termsLine(s.paymentTermsDays), style = PosType.smallM, color = Palette.muted)
            }
            // The flexible spacer pushes the stopped chip to the end of the contact part.
            Spacer(Modifier.weight(1f))
            // Inactive suppliers stay listed but are dimmed to half opacity and tagged as stopped.
            if (!s.active) MetaChip(stringResource(R.string.ix_stopped), icon = AlokeIcon.Paused)
        }
        // The edit button sits outside the dialling row, so its tap never triggers the dialer. Its
        // label includes the supplier name for screen readers.
        PosIconButton(AlokeIcon.Edit, stringResource(R.string.ix_edit_named, s.name), onEdit, tint = Palette.accent)
    }
}

// Lays out one purchase order as a row of number, status, supplier,
// expected day, total and outstanding quantity.
@Composable
private fun OrderRow(po: PurchaseOrder, suppliers: List<Supplier>) {
    // The locale flag is passed to shownDay, which formats the expected day for the current
    // language.
    val isArabic = LocalLocaleState.current.isArabic
    Column(
        Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // A null number becomes an empty string, which DocNumber can show as its placeholder.
            DocNumber(po.number.orEmpty())
            Spacer(Modifier.weight(1f))
            PoStatusChip(po.status)
        }
        // A null supplier id becomes an empty string; with no supplier matching it, supplierName
        // falls back to the unknown-supplier label.
        Text(supplierName(po.supplierId.orEmpty(), suppliers), color = Palette.ink, style = PosType.bodyM)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            // When shownDay returns null, both the label and the date are left out.
            InventoryRules.shownDay(po.expectedAt, isArabic)?.let {
                Text(stringResource(R.string.ix_expected), color = Palette.muted, style = PosType.smallM)
                Ltr { Text(it, color = Palette.muted, style = tabular(PosType.smallM)) }
            }
            Spacer(Modifier.weight(1f))
            // The total shows only when it is present and above zero, so 0 and null both hide it.
            po.totalExVat?.takeIf { it > 0 }?.let { MoneyText(it, color = Palette.ink, style = tabular(PosType.bodyM)) }
        }
        // Open with the supplier and something still to arrive.
        if (po.isOpenWithSupplier() && po.outstanding > 0) {
            // The outstanding quantity goes through MenuFormat.qty before it is put into the
            // message.
            Text(stringResource(R.string.ix_still_to_arrive, MenuFormat.qty(po.outstanding)),
                color = Palette.gold, style = PosType.smallM)
        }
    }
}

/** The chip color + localized label for a PO status. */
@Composable
fun PoStatusChip(status: String) {
    // Statuses are matched as exact strings; both spellings of cancelled share one chip. Any other
    // value shows its raw text with the edit icon. "closed" and "draft" use MetaChip's default
    // colours.
    when (status) {
        "received" -> MetaChip(
            stringResource(R.string.ix_po_received), icon = AlokeIcon.Success,
            fg = Color.White, bg = Palette.accent, border = Color.Transparent,
        )
        "partial" -> MetaChip(
            stringResource(R.string.ix_po_partial), icon = AlokeIcon.Outstanding,
            fg = Palette.gold, bg = Palette.surface2, border = Color.Transparent,
        )
        "closed" -> MetaChip(stringResource(R.string.ix_po_closed), icon = AlokeIcon.Success)
        "sent" -> MetaChip(
            stringResource(R.string.ix_po_sent), icon = AlokeIcon.Send,
            fg = Palette.accent, bg = Palette.accentWeak, border = Color.Transparent,
        )
        "cancelled", "canceled" -> MetaChip(
            stringResource(R.string.ix_po_cancelled), icon = AlokeIcon.Warning,
            fg = Palette.danger, bg = Palette.danger.copy(alpha = 0.09f),
            border = Color.Transparent,
        )
        "draft" -> MetaChip(stringResource(R.string.ix_po_draft), icon = AlokeIcon.Edit)
        else -> MetaChip(status, icon = AlokeIcon.Edit)
    }
}

/** A document number, forced LTR and tabular; falls back to a localized placeholder when there is none. */
@Composable
internal fun DocNumber(raw: String) {
    // A null from InventoryRules.number selects the localized no-number placeholder below.
    val n = InventoryRules.number(raw)
    if (n != null) {
        Ltr {
            Text(
                text = n,
                style = PosType.cardTitle.tabular(),
                color = Palette.ink,
            )
        }
    } else {
        Text(
            stringResource(R.string.ix_no_number),
            style = PosType.cardTitle,
            color = Palette.ink,
        )
    }
}

/** Looks up a supplier name; a missing or blank name falls back to the localized unknown-supplier label. */
@Composable
internal fun supplierName(id: String, suppliers: List<Supplier>): String {
    // The first supplier with a matching id wins, and a blank name counts as missing.
    val fromList = suppliers.firstOrNull { it.id == id }?.name?.takeIf { it.isNotBlank() }
    return fromList ?: stringResource(R.string.ix_unknown_supplier)
}

// The receipts section of the purchasing list: an empty state, or the list of goods receipts with their rows.
@Composable
private fun ReceiptsSection(state: PurchasingListUiState, open: (Editor) -> Unit) {
    // Receipts are listed in the order the state holds them; unlike suppliers, they are not sorted
    // here.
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
            // The add button opens a receipt sheet with neither an existing receipt nor an order
            // to receive against.
            SecondaryButton(stringResource(R.string.ix_receive_delivery), remember(open) { NewReceiptAction(open) }, Modifier.fillMaxWidth(), icon = AlokeIcon.Add)
            for (grn in state.receipts) {
                // The whole row is clickable and opens that receipt; the supplier list is passed
                // down so the row can show supplier names.
                Box(Modifier.fillMaxWidth().clickable(onClick = EditReceiptAction(open, grn))) { ReceiptRow(grn, state.suppliers) }
            }
        }
    }
}

// Payment terms: "within N days" when a positive day count is set, otherwise paid on delivery.
@Composable
private fun termsLine(days: Int?): String =
    if (days != null && days > 0) stringResource(R.string.ix_payment_within, daysPhrase(days))
    else stringResource(R.string.ix_paid_on_delivery)

/**
 * Chooses a plural form from the count: ONE and TWO use fixed sentences without the number, while
 * FEW and MANY format n into the text. termsLine only calls it with a positive n, so termsLine(0)
 * and termsLine(null) never reach it.
 */
@Composable
fun daysPhrase(n: Int): String = when (InventoryRules.pieces(n.toDouble())) {
    InventoryRules.Pieces.ONE -> stringResource(R.string.ix_days_one)
    InventoryRules.Pieces.TWO -> stringResource(R.string.ix_days_two)
    InventoryRules.Pieces.FEW -> stringResource(R.string.ix_days_few, n.toString())
    InventoryRules.Pieces.MANY -> stringResource(R.string.ix_days_many, n.toString())
}

/**
 * Follows the same shape as the supplier section: an empty state with a new-order action, or a
 * card with an add button and one clickable row per order.
 */
@Composable
private fun OrdersSection(state: PurchasingListUiState, open: (Editor) -> Unit) {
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
        // The early return keeps the card out of the empty state.
        return
    }
    SectionCard(
        title = stringResource(R.string.ix_purchase_orders),
        icon = AlokeIcon.Outstanding,
        body = stringResource(R.string.ix_orders_note),
        modifier = Modifier.fillMaxWidth(),
    ) {
        // New orders open the order sheet with a null order; edit.open(null) then primes the
        // editor for it.
        SecondaryButton(
            label = stringResource(R.string.ix_new_order),
            onClick = remember(open) { NewOrderAction(open) },
            icon = AlokeIcon.Add,
            modifier = Modifier.fillMaxWidth(),
        )
        // Orders appear in state order, and each row opens its own order in the editor.
        state.orders.forEach { po ->
            Box(Modifier.fillMaxWidth().clickable(onClick = EditOrderAction(open, po))) {
                OrderRow(po, state.suppliers)
            }
        }
    }
}

// ─── Helpers ──────────────────────────────────────────────────────────────────

private fun listState(state: State<PurchasingListUiState>): PurchasingListUiState = state.value

/**
 * These accessors read and write MutableState.value directly, so any write recomposes whatever
 * reads that state.
 */
private fun editState(editState: State<PurchasingEditorUiState>): PurchasingEditorUiState = editState.value

private fun segment(segment: MutableState<PurchasingSegment>): PurchasingSegment = segment.value

/**
 * Writing the segment here skips the notice reset that the chip click in the screen performs.
 */
private fun setSegment(segment: MutableState<PurchasingSegment>, value: PurchasingSegment) {
	segment.value = value
}

private fun editor(editor: MutableState<Editor?>): Editor? = editor.value

private fun setEditor(editor: MutableState<Editor?>, next: Editor?) {
	editor.value = next
}

private fun notice(notice: MutableState<Pair<PurchasingDone, String>?>): Pair<PurchasingDone, String>? = notice.value

private fun setNotice(notice: MutableState<Pair<PurchasingDone, String>?>, value: Pair<PurchasingDone, String>?) {
	notice.value = value
}

/** Clears the notice, primes the editor view model for [next] and shows its sheet. */
internal fun open(
	edit: PurchasingEditorViewModel,
	haptics: Haptics,
	notice: MutableState<Pair<PurchasingDone, String>?>,
	editor: MutableState<Editor?>,
	next: Editor
) {
	// Inside PurchasingListScreen, the local functions with these names are the ones called. This
	// helper clears the notice first, primes the editor view model, then shows the sheet and taps.
	setNotice(notice, null)
	when (next) {
		is Editor.SupplierE -> edit.open()
		is Editor.OrderE -> edit.open(next.order)
		is Editor.ReceiptE -> edit.open(receipt = next.existing)
	}
	// The editor is set only after edit.open, so the sheet composes against primed state.
	setEditor(editor, next)
	haptics.tap()
}

internal fun changed(
	vm: PurchasingListViewModel, notice: MutableState<Pair<PurchasingDone, String>?>,
	done: PurchasingDone, name: String,
) {
	// The result and name are kept for purchasingNoticeText before the list reloads; the editor
	// state is not touched.
	setNotice(notice, done to name)
	vm.load()
}

internal fun refresh(
	vm: PurchasingListViewModel,
	edit: PurchasingEditorViewModel,
	place: TillPlace,
	notice: MutableState<Pair<PurchasingDone, String>?>
) {
	// Clearing the notice before both reloads keeps an old confirmation from staying up, and the
	// editor's items are reloaded for the given place as well.
	setNotice(notice, null)
	vm.load()
	edit.loadItems(place.placeId)
}
