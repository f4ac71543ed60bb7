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
import com.tornenex.pos.ui.SimpleInventoryUiState
import com.tornenex.pos.ui.SimpleInventoryViewModel
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.LocalizedSheet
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

/** Sets the receive sheet's note. */
internal fun setReceiveNote(note: MutableState<String>, value: String) {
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
    Row(
        Modifier.fillMaxWidth().heightIn(min = 56.dp).clickable(enabled = row.active, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Column(Modifier.weight(1f)) {
            Text(row.name(ar), style = PosType.bodyM, color = if (row.active) Palette.ink else Palette.muted)
        }
        Ltr {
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
    val opened = remember(place.placeId) { mutableStateOf<SimpleStockLine?>(null) }
    var editing by remember(place.placeId) { mutableStateOf<String?>(null) }
    var stopping by remember(place.placeId) { mutableStateOf<SimpleStockLine?>(null) }
    LaunchedEffect(place.placeId) { vm.load(place.placeId) }
    val s = st.value
    Column(Modifier.fillMaxSize().background(Palette.bg).testTag("stock.simple")) {
        InvHeader(stringResource(R.string.inv_stock), onBack = onBack)
        s.error?.let { ErrorBanner(it, Modifier.padding(horizontal = 16.dp)) }
        s.writeError?.let { ErrorBanner(it, Modifier.padding(horizontal = 16.dp)) }
        val rows = s.page?.items.orEmpty()
        if (s.page == null && s.loading) {
            LoadingView()
        } else {
            LazyColumn(
                Modifier.fillMaxSize().widthIn(max = 720.dp), contentPadding = PaddingValues(16.dp),
                content = SimpleInventoryScreensSimpleInventoryScreenClosure8x9x1(
                    rows, ar, vm, opened, place.isOwner || place.can("pos_stock_deactivate"), place, st),
            )
        }
    }
    opened.value?.let { row ->
        SimpleItemSheet(row, ar, st,
            onEdit = { editing = row.id; opened.value = null },
            onDeactivate = { stopping = row; opened.value = null },
            onClose = { opened.value = null })
    }
    stopping?.let { row ->
        val targets = s.page?.items.orEmpty().filter { it.active }.map { DeactivateTarget(it.id, it.nameAr, it.nameEn, it.unit) }
        StockDeactivateSheet(DeactivateTarget(row.id, row.nameAr, row.nameEn, row.unit), targets,
            onDone = { name -> vm.deactivated(place.placeId, name) }, onClose = { stopping = null })
    }
    editing?.let { id ->
        StockItemEditorScreen(place, id, onClose = { editing = null }, onSaved = { editing = null; vm.load(place.placeId) })
    }
}

/** One item's sheet: what is left, and its edit and stop actions. */
@Composable
private fun SimpleItemSheet(
    row: SimpleStockLine,
    ar: Boolean,
    st: State<SimpleInventoryUiState>,
    onEdit: () -> Unit,
    onDeactivate: () -> Unit,
    onClose: () -> Unit,
) {
    LocalizedSheet(onDismissRequest = onClose, onBack = onClose) {
        Column(Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text(row.name(ar), style = PosType.display, color = Palette.ink)
            SectionCard(title = stringResource(R.string.inv_stock), modifier = Modifier.fillMaxWidth(), icon = AlokeIcon.Stock) {
                CountRow(row.name(ar), MenuFormat.qty(row.qty) + " " + (if (ar) row.unitAr else row.unitEn).ifBlank { row.unit },
                    emphasis = true, color = if (row.low || row.negative) Palette.danger else Palette.ink)
            }
            SectionCard(title = stringResource(R.string.ix_edit_item), modifier = Modifier.fillMaxWidth(), icon = AlokeIcon.Edit,
                content = { SimpleInventoryScreensSimpleItemSheetClosure4x1x1x5(onEdit, st)(this) })
            SectionCard(title = stringResource(R.string.inv_deactivate_this), modifier = Modifier.fillMaxWidth(), icon = AlokeIcon.Paused,
                content = { SimpleInventoryScreensSimpleItemSheetClosure4x1x1x6(onDeactivate, st)(this) })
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
    LaunchedEffect(place.placeId) { vm.loadCounts(place.placeId) }
    var scope by remember(place.placeId) { mutableStateOf<String?>(null) }
    // The typed quantities of the open count, by item id.
    val typed = remember(s.count?.id) { androidx.compose.runtime.mutableStateMapOf<String, String>() }
    Column(Modifier.fillMaxSize().background(Palette.bg).testTag("stock.count")) {
        InvHeader(stringResource(R.string.inv_stocktake), onBack = onBack)
        Column(
            Modifier.fillMaxWidth().widthIn(max = 720.dp).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            s.countRefusal?.let { InvRefusal(it) }
            val count = s.count
            when {
                !s.countsLoaded -> LoadingView()
                count == null -> {
                    InvFlow { SimpleInventoryScreensStartCardClosure1x1(scope, { scope = it }, s)() }
                    PrimaryButton(stringResource(R.string.ix_count_new), { vm.startCount(place.placeId, scope, null) },
                        Modifier.fillMaxWidth().testTag("stock.count.start"), enabled = !s.writing, loading = s.writing)
                }
                else -> {
                    count.lines.forEach { line ->
                        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                            Column(Modifier.weight(1f)) {
                                Text(line.nameAr, style = PosType.bodyM, color = Palette.ink)
                                line.systemQty?.let { Text(MenuFormat.qty(it) + " " + line.baseUnit, style = PosType.smallM, color = Palette.muted) }
                            }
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
                    SecondaryButton(stringResource(R.string.ix_count_save_only), { vm.saveCount(place.placeId, count.id, counted, false) },
                        Modifier.fillMaxWidth(), enabled = !s.writing)
                    PrimaryButton(stringResource(R.string.ix_count_save_post), { vm.saveCount(place.placeId, count.id, counted, true) },
                        Modifier.fillMaxWidth().testTag("stock.count.post"), enabled = !s.writing, loading = s.writing)
                }
            }
        }
    }
}
