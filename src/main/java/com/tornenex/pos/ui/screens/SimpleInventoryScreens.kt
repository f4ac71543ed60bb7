/*
 * Draws the simple inventory pages: a stock list whose items open sheets to receive, waste, edit
 * or stop them, a stock count page, and a products page that links menu products, sizes and
 * add-ons to stock items. Each page gets a SimpleInventoryViewModel from PosViewModelFactory,
 * collects its state, and on a new place id clears the last notice and then loads. A sheet is
 * shown while a remembered value is non-null and shuts through CloseOnWrite once the state's
 * writeDone moves past the value it had when the sheet opened. Typed text goes through num, whole,
 * parsedReceive and parsedUses, where null marks unreadable input that blocks a save or raises a
 * problem line.
 */
package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
import com.tornenex.pos.data.DeactivateTarget
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.SimpleDone
import com.tornenex.pos.ui.SimpleInventoryUiState
import com.tornenex.pos.ui.SimpleInventoryViewModel
import com.tornenex.pos.ui.SimpleNotice
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.CountRow
import com.tornenex.pos.ui.inventory.InvFlow
import com.tornenex.pos.ui.inventory.InvRefusal
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.ui.text.input.KeyboardType
import com.tornenex.pos.ui.inventory.InvHeader
import com.tornenex.pos.util.LocalLocaleState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.tornenex.pos.data.SimpleStockLine
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.inventory.Ltr
import com.tornenex.pos.util.MenuFormat
import com.tornenex.pos.util.TicketRules
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.toMutableStateList
import com.tornenex.pos.data.SimpleUnit
import com.tornenex.pos.data.StockAddonLine
import com.tornenex.pos.data.StockOptionLine
import com.tornenex.pos.data.StockProductLine
import com.tornenex.pos.data.StockUse
import com.tornenex.pos.data.SupplierInvoices
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.SellerPaperState
import com.tornenex.pos.ui.inventory.Hairline
import com.tornenex.pos.ui.inventory.InventoryRules

/** Sets the receive sheet's note. */
internal fun setReceiveNote(note: MutableState<String>, value: String) {
    // Writes through the MutableState itself, so a callback built once still updates the sheet's
    // note.
    note.value = value
}

/** Reads the receive sheet's note. */
internal fun readReceiveNote(note: MutableState<String>): String = note.value

/** Sets the receive sheet's problem line; null clears it. */
internal fun setReceiveProblem(problem: MutableState<String?>, value: String?) {
    problem.value = value
}

/** Opens [line] in the item sheet. */
internal fun setOpenedLine(opened: MutableState<SimpleStockLine?>, line: SimpleStockLine) {
    opened.value = line
}

/** A typed number, digits normalised to ASCII; null when blank or unreadable. */
internal fun num(text: String): Double? =
    TicketRules.normalizeDigits(text.trim()).takeIf { it.isNotEmpty() }?.toDoubleOrNull()

/** A typed whole number from 0 to [max]; null when blank, fractional, unreadable or out of range. */
internal fun whole(text: String, max: Int): Int? =
    TicketRules.normalizeDigits(text.trim()).toIntOrNull()?.takeIf { it in 0..max }

/** One stock line of the simple stock list: its name, and the quantity on hand in its unit, red when low or below zero. */
@Composable
internal fun SimpleStockRowView(row: SimpleStockLine, ar: Boolean, onClick: () -> Unit) {
    // The row takes taps only while the item is active, and it stays at least 56 dp tall so it
    // remains an easy touch target.
    Row(
        Modifier.fillMaxWidth().heightIn(min = 56.dp).clickable(enabled = row.active, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Column(Modifier.weight(1f)) {
            // Inactive items draw their name muted, which matches the disabled click above.
            Text(row.name(ar), style = PosType.bodyM, color = if (row.active) Palette.ink else Palette.muted)
        }
        Ltr {
            // The unit word is the Arabic or English unit and falls back to the raw unit code when
            // that word is blank. For example, unitEn blank and unit "kg" gives the quantity text,
            // a space, then "kg". The text turns red when the line is low or below zero.
            Text(
                MenuFormat.qty(row.qty) + " " + (if (ar) row.unitAr else row.unitEn).ifBlank { row.unit },
                style = PosType.bodyM,
                color = if (row.low || row.negative) Palette.danger else Palette.ink,
            )
        }
    }
}

/**
 * The simple stock page: every item with what is left; an item opens its sheet, from where it is
 * edited or stopped, and a stopped item can be used again.
 */
@Composable
fun SimpleInventoryScreen(place: TillPlace, onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as Application
    val vm: SimpleInventoryViewModel = viewModel(factory = PosViewModelFactory(app))
    val st = vm.state.collectAsStateWithLifecycle()
    val ar = LocalLocaleState.current.isArabic
    // Every sheet flag is remembered per place id, so switching place drops any open sheet. opened
    // stays a MutableState rather than a delegate because the list content receives it and sets
    // it.
    val opened = remember(place.placeId) { mutableStateOf<SimpleStockLine?>(null) }
    var editing by remember(place.placeId) { mutableStateOf<SimpleStockLine?>(null) }
    var adding by remember(place.placeId) { mutableStateOf(false) }
    var stopping by remember(place.placeId) { mutableStateOf<SimpleStockLine?>(null) }
    // The receive sheet, opened on an item's id or on a blank line ("").
    var receiving by remember(place.placeId) { mutableStateOf<String?>(null) }
    var wasting by remember(place.placeId) { mutableStateOf<SimpleStockLine?>(null) }
    // clearDone runs before load, so a notice left by another page is gone before this page's list
    // arrives.
    LaunchedEffect(place.placeId) { vm.clearDone(); vm.load(place.placeId) }
    val s = st.value
    Column(Modifier.fillMaxSize().background(Palette.bg).testTag("stock.simple")) {
        InvHeader(stringResource(R.string.inv_stock), onBack = onBack)
        s.error?.let { ErrorBanner(it, Modifier.padding(horizontal = 16.dp)) }
        // A failed write shows on the page as well as in the sheet that made it.
        s.writeError?.let { ErrorBanner(it, Modifier.padding(horizontal = 16.dp)) }
        DoneBanner(s.notice)
        Row(Modifier.padding(horizontal = 16.dp).widthIn(max = 720.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Both buttons clear the last write error first, so a new sheet does not open under an
            // old failure.
            SecondaryButton(stringResource(R.string.inv_new_item), { vm.clearWriteError(); adding = true }, Modifier.weight(1f).testTag("stock.simple.new"))
            PrimaryButton(stringResource(R.string.inv_receive_stock), { vm.clearWriteError(); receiving = "" }, Modifier.weight(1f).testTag("stock.simple.receive"))
        }
        // With no page yet there are no rows, and the list draws empty.
        val rows = s.page?.items.orEmpty()
        // The spinner shows only before the first page arrives; a reload with a page already held
        // keeps the list on screen.
        if (s.page == null && s.loading) {
            LoadingView()
        } else {
            LazyColumn(
                Modifier.fillMaxSize().widthIn(max = 720.dp), contentPadding = PaddingValues(16.dp),
                content = StockLineListContent(
                    rows, ar, vm, opened, place.isOwner || place.can("pos_stock_deactivate"), place, st),
            )
        }
    }
    // Each action closes the item sheet before setting its own flag, so only one sheet is open at
    // a time.
    opened.value?.let { row ->
        SimpleItemSheet(row, ar, st,
            onEdit = { vm.clearWriteError(); editing = row; opened.value = null },
            onReceive = { receiving = row.id; opened.value = null },
            onWaste = { vm.clearWriteError(); wasting = row; opened.value = null },
            onDeactivate = { stopping = row; opened.value = null },
            onClose = { opened.value = null })
    }
    // The move targets are every active item in the current page, built from the same fields as
    // the item being stopped.
    stopping?.let { row ->
        val targets = s.page?.items.orEmpty().filter { it.active }.map { DeactivateTarget(it.id, it.nameAr, it.nameEn, it.unit) }
        // On completion the view model is told the stopped item's name, which DoneBanner later
        // shows in the deactivated notice.
        StockDeactivateSheet(DeactivateTarget(row.id, row.nameAr, row.nameEn, row.unit), targets,
            onDone = { name -> vm.deactivated(place.placeId, name) }, onClose = { stopping = null })
    }
    // A null editing value with adding set opens a blank new item, while a non-null one opens that
    // item's names.
    if (adding || editing != null) SimpleItemEditorSheet(place, vm, st, editing, ar, onClose = { adding = false; editing = null })
    // first is the item id to preselect, or the empty string for a blank line.
    receiving?.let { first -> ReceiveSheet(place, vm, st, ar, first, onClose = { receiving = null }) }
    wasting?.let { row -> WasteSheet(place, vm, st, row, ar, onClose = { wasting = null }) }
}

/** One item's sheet: what is left, and its edit and stop actions. */
@Composable
private fun SimpleItemSheet(
    row: SimpleStockLine,
    ar: Boolean,
    st: State<SimpleInventoryUiState>,
    onEdit: () -> Unit,
    onReceive: () -> Unit,
    onWaste: () -> Unit,
    onDeactivate: () -> Unit,
    onClose: () -> Unit,
) {
    // Dismissing the sheet and pressing back both close it the same way.
    LocalizedSheet(onDismissRequest = onClose, onBack = onClose) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(row.name(ar), style = PosType.display, color = Palette.ink)
            SectionCard(title = stringResource(R.string.inv_stock), modifier = Modifier.fillMaxWidth(), icon = AlokeIcon.Stock) {
                // Same quantity text and red rule as the list row, shown large through the
                // emphasis flag.
                CountRow(row.name(ar), MenuFormat.qty(row.qty) + " " + (if (ar) row.unitAr else row.unitEn).ifBlank { row.unit },
                    emphasis = true, color = if (row.low || row.negative) Palette.danger else Palette.ink)
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    // Receive and waste are disabled while any write is running, so a second write
                    // cannot start on top of the first.
                    SecondaryButton(stringResource(R.string.inv_receive), onReceive, Modifier.weight(1f), enabled = !st.value.writing)
                    SecondaryButton(stringResource(R.string.inv_record_waste), onWaste, Modifier.weight(1f).testTag("stock.item.waste"), enabled = !st.value.writing)
                }
            }
            // EditItemButton and DeactivateItemButton return ColumnScope content, invoked here on
            // the card's scope.
            SectionCard(title = stringResource(R.string.ix_edit_item), modifier = Modifier.fillMaxWidth(), icon = AlokeIcon.Edit,
                content = { EditItemButton(onEdit, st)(this) })
            SectionCard(title = stringResource(R.string.inv_deactivate_this), modifier = Modifier.fillMaxWidth(), icon = AlokeIcon.Paused,
                content = { DeactivateItemButton(onDeactivate, st)(this) })
        }
    }
}

/**
 * The stock count page: with no count open, the scope chips and the start action; with one open,
 * each line's counted quantity beside the books, saved as is or saved and posted.
 */
@Composable
fun StockCountScreen(place: TillPlace, onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as Application
    val vm: SimpleInventoryViewModel = viewModel(factory = PosViewModelFactory(app))
    val s by vm.state.collectAsStateWithLifecycle()
    // Only the counts are read here, not the stock list.
    LaunchedEffect(place.placeId) { vm.clearDone(); vm.loadCounts(place.placeId) }
    // No scope is chosen at first, and null is passed to startCount as it stands.
    var scope by remember(place.placeId) { mutableStateOf<String?>(null) }
    // The typed quantities of the open count, by item id.
    val typed = remember(s.count?.id) { androidx.compose.runtime.mutableStateMapOf<String, String>() }
    Column(Modifier.fillMaxSize().background(Palette.bg).testTag("stock.count")) {
        InvHeader(stringResource(R.string.inv_stocktake), onBack = onBack)
        DoneBanner(s.notice)
        Column(
            Modifier.fillMaxWidth().widthIn(max = 720.dp).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            s.countRefusal?.let { InvRefusal(it) }
            val count = s.count
            // The branches are checked in order: loading until the counts arrive, then the start
            // form when no count is open, then the open count's lines.
            when {
                !s.countsLoaded -> LoadingView()
                count == null -> {
                    InvFlow { CountScopeChips(scope, { scope = it }, s)() }
                    PrimaryButton(stringResource(R.string.ix_count_new), { vm.startCount(place.placeId, scope, null) },
                        Modifier.fillMaxWidth().testTag("stock.count.start"), enabled = !s.writing, loading = s.writing)
                }
                else -> {
                    count.lines.forEach { line ->
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            Column(Modifier.weight(1f)) {
                                Text(line.nameAr, style = PosType.bodyM, color = Palette.ink)
                                // The book quantity shows only when the count line carries one.
                                line.systemQty?.let { Text(MenuFormat.qty(it) + " " + line.baseUnit, style = PosType.smallM, color = Palette.muted) }
                            }
                            // The field shows typed text first, then the saved counted quantity,
                            // then nothing. For example, with no typed entry and a countedQty of 3
                            // it shows MenuFormat.qty(3).
                            LoyaltyTextField(
                                value = typed[line.stockItemId] ?: line.countedQty?.let { MenuFormat.qty(it) } ?: "",
                                onValueChange = { typed[line.stockItemId] = it },
                                modifier = Modifier.weight(1f).testTag("stock.count.${line.stockItemId}"),
                                label = { Text(stringResource(R.string.ix_count_counted)) },
                                singleLine = true, enabled = !s.writing,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                            )
                        }
                    }
                    // Only readable quantities go out; a blank or unreadable field is left uncounted.
                    val counted = typed.mapNotNull { (id, text) -> num(text)?.let { id to java.math.BigDecimal.valueOf(it) } }.toMap()
                    // Only retyped lines are sent. With typed {a: "4", b: ""}, counted is {a:
                    // 4.0}, and b and any line never touched stay out of the map. The last
                    // argument false saves without posting.
                    SecondaryButton(stringResource(R.string.ix_count_save_only), { vm.saveCount(place.placeId, count.id, counted, false) },
                        Modifier.fillMaxWidth(), enabled = !s.writing)
                    // The same map with true saves and posts the count in one call.
                    PrimaryButton(stringResource(R.string.ix_count_save_post), { vm.saveCount(place.placeId, count.id, counted, true) },
                        Modifier.fillMaxWidth().testTag("stock.count.post"), enabled = !s.writing, loading = s.writing)
                }
            }
        }
    }
}

/** What the last write did, until the page is opened again. */
@Composable
private fun DoneBanner(notice: SimpleNotice?) {
    // With no notice the banner draws nothing.
    val n = notice ?: return
    // The when is exhaustive over SimpleDone with no else, so a new value must be given its own
    // text here.
    NoticeBanner(when (n.done) {
        // A positive count means a delivery of several lines and shows the count. Otherwise the
        // single item's name and amount are shown.
        SimpleDone.RECEIVED -> if (n.count > 0) stringResource(R.string.ix_simple_received_n, n.count)
            else stringResource(R.string.inv_done_received, n.name, n.amount)
        SimpleDone.WASTED -> stringResource(R.string.inv_done_wasted, n.name, n.amount)
        SimpleDone.ADDED -> stringResource(R.string.inv_done_added, n.name)
        // Saving an item and linking one report with the same text.
        SimpleDone.SAVED, SimpleDone.LINKED -> stringResource(R.string.inv_done_saved, n.name)
        SimpleDone.COUNT_SAVED -> stringResource(R.string.inv_done_count_saved)
        SimpleDone.COUNT_POSTED -> stringResource(R.string.inv_done_count_posted)
        SimpleDone.COUNT_OPENED -> stringResource(R.string.inv_count_open)
        SimpleDone.DEACTIVATED -> stringResource(R.string.inv_done_deactivated_fmt, n.name)
        SimpleDone.REACTIVATED -> stringResource(R.string.inv_done_reactivated_fmt, n.name)
    }, Modifier.padding(horizontal = 16.dp).testTag("stock.done"))
}

/** Closes a sheet once a write made while it is open lands. */
@Composable
private fun CloseOnWrite(st: State<SimpleInventoryUiState>, onClose: () -> Unit) {
    // remember captures writeDone once, when the sheet first enters composition.
    val from = remember { st.value.writeDone }
    val done = st.value.writeDone
    // The effect reruns each time writeDone changes and closes only once the value differs from
    // the captured one. For example, a sheet opened at 3 stays open at 3 and closes when a save
    // moves it to 4.
    LaunchedEffect(done) { if (done != from) onClose() }
}

/** One typed field of the simple stock sheets. */
@Composable
private fun SimpleField(value: String, onChange: (String) -> Unit, label: Int, tag: String, enabled: Boolean, number: Boolean = false) =
    LoyaltyTextField(value, onChange, Modifier.fillMaxWidth().testTag(tag), label = { Text(stringResource(label)) }, singleLine = true,
        enabled = enabled, keyboardOptions = if (number) KeyboardOptions(keyboardType = KeyboardType.Decimal) else null)

/** The picked receive lines as (item, quantity, unit cost or none); null when a quantity or a typed cost is unreadable. */
internal fun parsedReceive(lines: List<ReceiveLine2>): List<Triple<String, Double, Double?>>? =
    lines.filter { it.itemId.isNotBlank() }.map { l ->
        Triple(l.itemId, num(l.qty)?.takeIf { it > 0 } ?: return null, if (l.cost.isBlank()) null else num(l.cost) ?: return null)
    }

/** A delivery of one or more items, with a note and the supplier's invoice filed against it. */
@Composable
private fun ReceiveSheet(place: TillPlace, vm: SimpleInventoryViewModel, st: State<SimpleInventoryUiState>, ar: Boolean, first: String, onClose: () -> Unit) {
    val s = st.value
    // The sheet starts with one line holding the given item id, or no item when first is empty.
    val lines = remember { mutableStateListOf(ReceiveLine2(itemId = first)) }
    val note = remember { mutableStateOf("") }
    val problem = remember { mutableStateOf<String?>(null) }
    // The supplier invoice box is remembered for the repository and place; its problem is checked
    // before saving.
    val box = rememberSiBox(vm.repo, place.placeId)
    // Only active items are offered as chips.
    val items = s.page?.items.orEmpty().filter { it.active }
    CloseOnWrite(st, onClose)
    LocalizedSheet(onDismissRequest = onClose, onBack = onClose) {
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(stringResource(R.string.inv_receive_stock), style = PosType.display, color = Palette.ink)
            (problem.value ?: s.writeError)?.let { ErrorBanner(it) }
            // Each edit replaces lines[i] with a copy, and that write to the snapshot list redraws
            // the line.
            lines.forEachIndexed { i, l ->
                InvFlow { items.forEach { item -> Chip(item.name(ar), selected = l.itemId == item.id, onClick = { lines[i] = l.copy(itemId = item.id) }) } }
                SimpleField(l.qty, { lines[i] = l.copy(qty = it) }, R.string.inv_qty_received, "stock.receive.qty.$i", !s.writing, number = true)
                SimpleField(l.cost, { lines[i] = l.copy(cost = it) }, R.string.inv_unit_cost_optional, "stock.receive.cost.$i", !s.writing, number = true)
            }
            // AddReceiveLine appends another blank line to the same list.
            SecondaryButton(stringResource(R.string.inv_another_item), AddReceiveLine(lines), Modifier.fillMaxWidth())
            SimpleField(note.value, ReceiveNoteSetter(note), R.string.ix_note_optional, "stock.receive.note", !s.writing)
            SupplierInvoiceBox(box, enabled = !s.writing)
            // Lines with no item are dropped first. [("milk","2",""), ("","","")] gives [("milk",
            // 2.0, null)]. A quantity of "0" or "x", or a typed cost of "abc", makes the whole
            // result null.
            val parsed = parsedReceive(lines)
            // The invoice box's problem comes first, then an unreadable quantity or cost, then no
            // item picked at all.
            val problemNow = box.problem?.let { siProblemText(it) } ?: when {
                parsed == null -> stringResource(R.string.inv_wiz_err_qty)
                parsed.isEmpty() -> stringResource(R.string.inv_pick_item)
                else -> null
            }
            // The button is not disabled by problemNow; the problem text and the parsed lines both
            // go to ReceiveGoodsAction, along with the filing failure text.
            PrimaryButton(stringResource(R.string.inv_record_delivery),
                ReceiveGoodsAction(problemNow, parsed, problem, vm, place, note, box, stringResource(R.string.si_filed_failed)),
                Modifier.fillMaxWidth().testTag("stock.receive.save"), enabled = !s.writing, loading = s.writing)
        }
    }
}

/** The waste reasons' words, by [InventoryRules.WASTE_REASONS] code. */
private val WASTE_WORDS = mapOf("expired" to R.string.ix_reason_expired, "spoiled" to R.string.ix_reason_spoiled,
    "breakage" to R.string.ix_reason_breakage, "prep" to R.string.ix_reason_prep, "returned" to R.string.ix_reason_returned,
    "other" to R.string.ix_reason_other)

/** One item's waste: how much, and why. */
@Composable
private fun WasteSheet(place: TillPlace, vm: SimpleInventoryViewModel, st: State<SimpleInventoryUiState>, row: SimpleStockLine, ar: Boolean, onClose: () -> Unit) {
    val s = st.value
    var qty by remember { mutableStateOf("") }
    // The first reason code is picked until another chip is tapped.
    var reason by remember { mutableStateOf(InventoryRules.WASTE_REASONS.first()) }
    CloseOnWrite(st, onClose)
    LocalizedSheet(onDismissRequest = onClose, onBack = onClose) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(stringResource(R.string.inv_record_waste) + " · " + row.name(ar), style = PosType.display, color = Palette.ink)
            s.writeError?.let { ErrorBanner(it) }
            SimpleField(qty, { qty = it }, R.string.inv_qty_wasted, "stock.waste.qty", !s.writing, number = true)
            // getValue throws for a missing key, so every code in InventoryRules.WASTE_REASONS
            // needs an entry in WASTE_WORDS.
            InvFlow { InventoryRules.WASTE_REASONS.forEach { r -> Chip(stringResource(WASTE_WORDS.getValue(r)), selected = reason == r, onClick = { reason = r }) } }
            // Only a positive number counts: "0" and "" give null, while "1.5" gives 1.5.
            val q = num(qty)?.takeIf { it > 0 }
            // The button is enabled only when q is non-null, which is what lets the click use q!!.
            // The last argument is the quantity and unit word, kept for the notice.
            PrimaryButton(stringResource(R.string.inv_record_the_waste),
                { vm.waste(place.placeId, row.id, q!!, reason, row.name(ar), MenuFormat.qty(q) + " " + row.unitWord(ar)) },
                Modifier.fillMaxWidth().testTag("stock.waste.save"), enabled = q != null && !s.writing, loading = s.writing)
        }
    }
}

/**
 * A new simple item (its unit, what is on the shelf and its cost) or [editing]'s names; both with the
 * low-stock alert, lead time and safety, and a supplier invoice box filed under the item.
 */
@Composable
private fun SimpleItemEditorSheet(place: TillPlace, vm: SimpleInventoryViewModel, st: State<SimpleInventoryUiState>, editing: SimpleStockLine?, ar: Boolean, onClose: () -> Unit) {
    val s = st.value
    // The starting values are read once, when the sheet enters composition. The sheet leaves
    // composition on close, so each opening starts from the item it edits.
    val nameAr = remember { mutableStateOf(editing?.nameAr.orEmpty()) }
    val nameEn = remember { mutableStateOf(editing?.nameEn.orEmpty()) }
    // A new item starts in the first unit of SimpleUnit.ALL.
    val unit = remember { mutableStateOf(editing?.unit ?: SimpleUnit.ALL.first().code) }
    // Shelf quantity and cost start blank even when editing, because only a new item shows them.
    val qty = remember { mutableStateOf("") }
    val cost = remember { mutableStateOf("") }
    val low = remember { mutableStateOf(editing?.lowAt?.let { MenuFormat.qty(it) }.orEmpty()) }
    val barcode = remember { mutableStateOf("") }
    val lead = remember { mutableStateOf(editing?.leadTimeDays?.toString().orEmpty()) }
    val safety = remember { mutableStateOf(editing?.safetyPct?.toString().orEmpty()) }
    val problem = remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()
    // The invoice box starts on the edited item's default supplier, or on none for a new item.
    val box = remember { SiBoxState(vm.repo, place.placeId, SellerPaperState(vm.repo, place.placeId, scope, SupplierInvoices.PURPOSE), scope, editing?.defaultSupplierId, false) }
    // Dismiss and back go through CloseItemEditor, while CloseOnWrite calls onClose directly once
    // a save lands.
    val close = CloseItemEditor(vm, onClose)
    val on = !s.writing
    CloseOnWrite(st, onClose)
    LocalizedSheet(onDismissRequest = close, onBack = close) {
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(stringResource(if (editing == null) R.string.inv_new_item else R.string.inv_edit_item), style = PosType.display, color = Palette.ink)
            (problem.value ?: s.writeError)?.let { ErrorBanner(it) }
            SimpleField(nameAr.value, ItemNameArSetter(nameAr), R.string.inv_name_ar, "stock.item.name", on)
            SimpleField(nameEn.value, ItemNameEnSetter(nameEn), R.string.inv_name_en, "stock.item.name_en", on)
            // Unit, shelf quantity, cost and barcode are set only when the item is created.
            if (editing == null) {
                Text(stringResource(R.string.inv_measured_in), style = PosType.smallM, color = Palette.muted)
                InvFlow { ItemUnitChips(ar, unit)() }
                SimpleField(qty.value, ItemQtyTextSetter(qty), R.string.inv_on_shelf_now, "stock.item.qty", on, number = true)
                SimpleField(cost.value, ItemCostTextSetter(cost), R.string.inv_unit_cost_optional, "stock.item.cost", on, number = true)
                SimpleField(barcode.value, ItemBarcodeSetter(barcode), R.string.inv_barcode_optional, "stock.item.barcode", on)
            }
            SimpleField(low.value, ItemLowTextSetter(low), R.string.inv_alert_me_below, "stock.item.low", on, number = true)
            SimpleField(lead.value, { lead.value = it }, R.string.ro_simple_lead, "stock.item.lead", on, number = true)
            SimpleField(safety.value, { safety.value = it }, R.string.ro_simple_safety, "stock.item.safety", on, number = true)
            SupplierInvoiceBox(box, stringResource(R.string.si_item_box_title), enabled = on)
            // A typed lead time or safety that is no whole number in range blocks the save.
            val problemNow = box.problem?.let { siProblemText(it) }
                ?: stringResource(R.string.ro_problem_lead, 365).takeIf { lead.value.isNotBlank() && whole(lead.value, 365) == null }
                ?: stringResource(R.string.ro_problem_safety, 300).takeIf { safety.value.isNotBlank() && whole(safety.value, 300) == null }
            // Saving needs the Arabic name and no running write. The problem text and every field
            // are handed to SaveSimpleItem.
            PrimaryButton(stringResource(R.string.inv_save),
                SaveSimpleItem(problemNow, box, editing, vm, place, problem, nameAr, nameEn, unit,
                    qty, cost, low, barcode, lead, safety, stringResource(R.string.si_filed_failed)),
                Modifier.fillMaxWidth().testTag("stock.item.save"), enabled = on && nameAr.value.isNotBlank(), loading = s.writing)
        }
    }
}

/** The option mode's word: the product's own uses, added to, or replaced. */
@Composable
internal fun optionWord(mode: String): String = stringResource(
    when (mode) { "adds" -> R.string.inv_option_adds; "replaces" -> R.string.inv_option_replaces; else -> R.string.inv_option_same })

/** How a sale draws on stock, in a line: not at all, the item itself, or its uses by name. */
@Composable
private fun usesText(link: String, uses: List<StockUse>): String = when {
    // An "ingredients" link with no uses falls through to not tracked, the same as any unknown
    // link.
    link == "self" -> stringResource(R.string.inv_counted_itself)
    // The ingredient names are joined with an Arabic comma.
    link == "ingredients" && uses.isNotEmpty() -> uses.joinToString("، ") { it.name }
    else -> stringResource(R.string.inv_not_tracked)
}

/** The typed uses that name an item, as (item, quantity, unit; blank is the item's own); null when a quantity is unreadable. */
internal fun parsedUses(uses: List<ProductStockEntry>, items: List<SimpleStockLine>): List<Triple<String, Double, String>>? =
    uses.filter { it.itemId.isNotBlank() }.map { u ->
        Triple(u.itemId, num(u.qty)?.takeIf { it > 0 } ?: return null, u.unit.ifBlank { items.firstOrNull { it.id == u.itemId }?.unit.orEmpty() })
    }

/** The uses being typed: each line's item, quantity, unit and remove action, then another line. */
@Composable
private fun UsesLines(uses: SnapshotStateList<ProductStockEntry>, items: List<SimpleStockLine>, ar: Boolean, enabled: Boolean) {
    // Every line offers only active items as chips; a tap goes through UsesLineSelected with that
    // line's index.
    uses.forEachIndexed { i, u ->
        InvFlow { items.filter { it.active }.forEach { item -> Chip(item.name(ar), selected = u.itemId == item.id, enabled = enabled, onClick = { UsesLineSelected(uses, i, u, items)(item.id) }) } }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // Edits write a copy of the line back at index i through UsesQtySetter.
            LoyaltyTextField(u.qty, UsesQtySetter(uses, i, u), Modifier.weight(1f).testTag("uses.qty.$i"), label = { Text(stringResource(R.string.inv_qty_unit)) },
                singleLine = true, enabled = enabled, keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
            // RemoveUseAction removes the line at index i.
            SecondaryButton(stringResource(R.string.inv_wiz_action_remove), RemoveUseAction(uses, i), enabled = enabled)
        }
        // Unit chips appear only once the line names an item found among all the items, inactive
        // ones included.
        items.firstOrNull { it.id == u.itemId }?.let { LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), content = ProductStockUnitChips(it.unit, ar, u, i, uses)) }
    }
    // AddProductStockEntry appends a blank use line.
    SecondaryButton(stringResource(R.string.inv_another_ingredient), AddProductStockEntry(uses), Modifier.fillMaxWidth(), enabled = enabled)
}

/** A name with how it draws on stock under it. */
@Composable
private fun StockUseRow(name: String, sub: String, onClick: () -> Unit) {
    // The row always takes taps; the callback passed in decides whether anything opens.
    Column(Modifier.fillMaxWidth().heightIn(min = 56.dp).clickable(onClick = onClick).padding(horizontal = 12.dp, vertical = 8.dp)) {
        Text(name, style = PosType.bodyM, color = Palette.ink)
        Text(sub, style = PosType.smallM, color = Palette.muted)
    }
}

/** A menu product's stock link: none, the item itself, or its ingredients; each size opens its own uses. */
@Composable
private fun ProductStockSheet(place: TillPlace, vm: SimpleInventoryViewModel, st: State<SimpleInventoryUiState>, product: StockProductLine, ar: Boolean,
                              onOption: (StockOptionLine) -> Unit, onClose: () -> Unit) {
    val s = st.value
    // The link chip starts on the product's saved link.
    val link = remember { mutableStateOf(product.link) }
    // The saved uses are turned into editable text lines. With none saved there is one blank line,
    // so the editor never starts empty.
    val uses = remember { product.uses.map { ProductStockEntry(it.stockItemId, MenuFormat.qty(it.qty), it.unit.orEmpty()) }.ifEmpty { listOf(ProductStockEntry()) }.toMutableStateList() }
    val items = s.page?.items.orEmpty()
    CloseOnWrite(st, onClose)
    LocalizedSheet(onDismissRequest = onClose, onBack = onClose) {
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(product.name(ar), style = PosType.display, color = Palette.ink)
            (s.writeError ?: s.error)?.let { ErrorBanner(it) }
            InvFlow {
                // The chip tags use the link codes themselves, for example products.link.self.
                for ((l, word) in listOf("none" to R.string.inv_uses_nothing, "self" to R.string.inv_counted_itself, "ingredients" to R.string.inv_uses_ingredients))
                    Chip(stringResource(word), Modifier.testTag("products.link.$l"), selected = link.value == l, onClick = { link.value = l })
            }
            // Each link has its own explanatory note; any code other than self and ingredients
            // shows the note for none.
            Text(stringResource(when (link.value) { "self" -> R.string.inv_link_self_note; "ingredients" -> R.string.inv_link_ingredients_note; else -> R.string.inv_link_none_note }),
                style = PosType.smallM, color = Palette.muted)
            // The use lines hide when the link leaves "ingredients", but their text is kept in
            // case it returns.
            if (link.value == "ingredients") UsesLines(uses, items, ar, !s.writing)
            // A blank unit takes the item's own unit. For example, ("sugar", "5", "") with sugar
            // in kg gives ("sugar", 5.0, "kg"). An unreadable or non-positive quantity makes the
            // result null.
            val parsed = parsedUses(uses, items)
            // For "none" and "self" the button depends only on no running write. For "ingredients"
            // it also needs at least one readable use.
            PrimaryButton(stringResource(R.string.inv_save), SaveProductStock(vm, place, product, ar, parsed, link), Modifier.fillMaxWidth().testTag("products.save"),
                enabled = !s.writing && (link.value != "ingredients" || !parsed.isNullOrEmpty()), loading = s.writing)
            // The sizes card appears only when the product has options.
            if (product.options.isNotEmpty()) SectionCard(title = stringResource(R.string.inv_sizes_title), modifier = Modifier.fillMaxWidth()) {
                // In English the size name falls back to the Arabic one when there is no English
                // name.
                product.options.forEach { o -> StockUseRow(if (ar) o.nameAr else o.nameEn ?: o.nameAr, optionWord(o.mode), InvokeStockOption(onOption, o)) }
            }
        }
    }
}

/** A size's or an add-on's uses: a size takes the product's, adds to them or replaces them ([mode]); an add-on ([mode] null) uses nothing or its own. */
@Composable
private fun UsesSheet(title: String, initial: List<StockUse>, mode: String?, st: State<SimpleInventoryUiState>, ar: Boolean,
                      onSave: (String, List<Triple<String, Double, String?>>) -> Unit, onClose: () -> Unit) {
    val s = st.value
    // An add-on has no mode, so the state holds "same", and that value goes back unchanged with
    // the save.
    val modeState = remember { mutableStateOf(mode ?: "same") }
    // An add-on starts tracked when it already has uses.
    val tracked = remember { mutableStateOf(initial.isNotEmpty()) }
    val uses = remember { initial.map { ProductStockEntry(it.stockItemId, MenuFormat.qty(it.qty), it.unit.orEmpty()) }.ifEmpty { listOf(ProductStockEntry()) }.toMutableStateList() }
    val items = s.page?.items.orEmpty()
    CloseOnWrite(st, onClose)
    LocalizedSheet(onDismissRequest = onClose, onBack = onClose) {
        Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(title, style = PosType.display, color = Palette.ink)
            s.writeError?.let { ErrorBanner(it) }
            // The chips get whether this is a size, which decides whether they choose a mode or
            // choose tracking.
            InvFlow { UsesSheetChips(mode != null, modeState, tracked)() }
            // A size has its own uses whenever its mode is not "same"; an add-on has them when
            // tracking is on.
            val own = if (mode != null) modeState.value != "same" else tracked.value
            if (own) UsesLines(uses, items, ar, !s.writing)
            val parsed = parsedUses(uses, items)
            // Without own uses an empty list is saved. For example, an add-on with tracking off
            // saves ("same", []). With own uses the button requires parsed to be non-empty, so
            // orEmpty does not change it.
            PrimaryButton(stringResource(R.string.inv_save), { onSave(modeState.value, if (own) parsed.orEmpty() else emptyList()) },
                Modifier.fillMaxWidth().testTag("uses.save"), enabled = !s.writing && (!own || !parsed.isNullOrEmpty()), loading = s.writing)
        }
    }
}

/**
 * The products page: each menu product and add-on with how a sale draws on stock. With the
 * products permission one opens its stock link; a product's size opens its own uses.
 */
@Composable
fun StockProductsScreen(place: TillPlace, onBack: () -> Unit) {
    val app = LocalContext.current.applicationContext as Application
    val vm: SimpleInventoryViewModel = viewModel(factory = PosViewModelFactory(app))
    val st = vm.state.collectAsStateWithLifecycle()
    val ar = LocalLocaleState.current.isArabic
    // Editing needs the owner flag or the pos_products grant; the rows still show without it.
    val canEdit = place.isOwner || place.can("pos_products")
    val editing = remember(place.placeId) { mutableStateOf<StockProductLine?>(null) }
    val editingAddon = remember(place.placeId) { mutableStateOf<StockAddonLine?>(null) }
    var option by remember(place.placeId) { mutableStateOf<Pair<StockProductLine, StockOptionLine>?>(null) }
    // The stock items are read too: the uses pick from them.
    LaunchedEffect(place.placeId) { vm.clearDone(); vm.loadProducts(place.placeId); vm.load(place.placeId) }
    val s = st.value
    Column(Modifier.fillMaxSize().background(Palette.bg).testTag("stock.products")) {
        InvHeader(stringResource(R.string.inv_products), onBack = onBack)
        s.productsError?.let { ErrorBanner(it, Modifier.padding(horizontal = 16.dp)) }
        DoneBanner(s.notice)
        // The spinner waits only for the products, and the stock items fill in when they arrive.
        if (!s.productsLoaded) LoadingView() else LazyColumn(Modifier.fillMaxSize().widthIn(max = 720.dp), contentPadding = PaddingValues(16.dp)) {
            // The empty message still leaves the add-on groups listed below it.
            if (s.products.isEmpty()) item { Text(stringResource(R.string.inv_no_products), style = PosType.bodyM, color = Palette.muted) }
            items(s.products, key = StockProductKey) { p ->
                StockUseRow(p.name(ar), usesText(p.link, p.uses), OpenProductEditor(canEdit, vm, p, editing))
                Hairline()
            }
            s.addons.forEach { g ->
                item(key = "group.${g.id}") {
                    Text(if (ar) g.nameAr else g.nameEn ?: g.nameAr, style = PosType.smallM, color = Palette.muted, modifier = Modifier.padding(top = 16.dp))
                }
                items(g.addons, key = StockAddonKey) { a ->
                    StockUseRow(if (ar) a.nameAr else a.nameEn ?: a.nameAr, usesText(if (a.uses.isEmpty()) "none" else "ingredients", a.uses),
                        OpenAddonEditor(canEdit, vm, a, editingAddon))
                    Hairline()
                }
            }
        }
    }
    // Opening a size clears the product sheet before setting the option pair, so the two sheets
    // never overlap.
    editing.value?.let { p ->
        ProductStockSheet(place, vm, st, p, ar, onOption = { o -> editing.value = null; option = p to o }, onClose = { editing.value = null })
    }
    option?.let { (p, o) ->
        val name = p.name(ar) + " · " + (if (ar) o.nameAr else o.nameEn ?: o.nameAr)
        UsesSheet(name, o.uses, o.mode, st, ar, { mode, uses -> vm.saveOptionStock(place.placeId, p.productId, o.id, name, mode, uses) }, onClose = { option = null })
    }
    editingAddon.value?.let { a ->
        val name = if (ar) a.nameAr else a.nameEn ?: a.nameAr
        // An add-on's save ignores the mode and passes only its name and uses.
        UsesSheet(name, a.uses, null, st, ar, { _, uses -> vm.saveAddonStock(place.placeId, a.id, name, uses) }, onClose = { editingAddon.value = null })
    }
}
