/*
 * Renders the advanced stock page from AdvancedStockViewModel state: a header, tab chips, notice
 * and error banners, then one list for the selected tab. Tapping a level stores it in opened,
 * which shows StockLevelSheet. The sheet's edit action swaps opened for editing, which shows
 * StockItemEditorScreen, and a save there reloads the ALL tab. The sheet records adjustments
 * through vm.recordAdjustment and reads writing and writeError from the same state, so its inputs
 * lock while a write runs.
 */
package com.tornenex.pos.ui.inventory

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tornenex.pos.R
import com.tornenex.pos.data.StockLevel
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.decimalOrNull
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.screens.StockItemEditorScreen
import com.tornenex.pos.util.MenuFormat
import com.tornenex.pos.util.TicketRules

/**
 * The advanced stock page: the levels, low, expiring and movements tabs; a level opens its sheet,
 * where the item is edited or its level adjusted.
 */
@Composable
fun AdvancedStockScreen(place: TillPlace, onBack: () -> Unit, onReorder: () -> Unit) {
    val vm: AdvancedStockViewModel = placeVm(place)
    val s by vm.state.collectAsStateWithLifecycle()
    // opened and editing are keyed on placeId, so switching place drops any open sheet or editor.
    var opened by remember(place.placeId) { mutableStateOf<StockLevel?>(null) }
    var editing by remember(place.placeId) { mutableStateOf<String?>(null) }
    // s.tab is read when the effect starts, so a place switch reloads whichever tab was showing.
    LaunchedEffect(place.placeId) { vm.load(s.tab) }

    Column(Modifier.fillMaxSize().background(Palette.bg).testTag("stock.advanced")) {
        InvHeader(stringResource(R.string.mg_stock), onBack = onBack)
        StockTabs(s.tab, vm::select, onReorder)
        // posted appears after a recorded adjustment. Tapping a level calls clearPosted first, so
        // the notice goes away when another sheet opens.
        s.posted?.let { p ->
            NoticeBanner(stringResource(R.string.ix_posted_adjustment, p.name, p.amount),
                Modifier.padding(horizontal = 16.dp))
        }
        // Retry calls vm.load() with no argument, unlike the first load, which passes s.tab.
        s.error?.let { ErrorBanner(it, Modifier.padding(horizontal = 16.dp), onRetry = { vm.load() }, retryLabel = stringResource(R.string.ix_try_again)) }
        when {
            // The spinner replaces the list only before the first load; later reloads keep the
            // current rows on screen.
            s.isLoading && !s.hasLoaded -> LoadingView()
            // A movement of 3 with qtyAfter 10 shows "+" and the formatted 3, then an arrow and
            // the formatted 10. Zero gets no plus sign, only negative movements turn red, and the
            // second line falls back to kind when createdAt is null.
            s.tab == StockTab.MOVEMENTS -> Rows(s.movements.isEmpty()) {
                items(s.movements, key = { it.id }) { m ->
                    LineRow(m.name ?: "", (if (m.qty > 0) "+" else "") + MenuFormat.qty(m.qty) +
                        (m.qtyAfter?.let { " → " + MenuFormat.qty(it) } ?: ""), m.createdAt ?: m.kind, m.qty < 0)
                }
            }
            // Low rows are always red, and their second line shows "≤" with the reorder point, or
            // nothing when it is null.
            s.tab == StockTab.LOW -> Rows(s.low.isEmpty()) {
                items(s.low, key = { it.stockItemId }) { r ->
                    LineRow(r.name, MenuFormat.qty(r.qtyOnHand) + " " + r.baseUnit,
                        r.reorderPoint?.let { "≤ " + MenuFormat.qty(it) }, true)
                }
            }
            // Expiring rows show the remaining quantity with the expiry date below, and turn red
            // only once expired.
            s.tab == StockTab.EXPIRING -> Rows(s.expiring.isEmpty()) {
                items(s.expiring, key = { it.id }) { l ->
                    LineRow(l.name, MenuFormat.qty(l.qtyRemaining), l.expiresOn, l.expired)
                }
            }
            else -> Rows(s.levels.isEmpty()) {
                // Any tab not matched above shows levels. Only these rows are clickable, and they
                // turn red when the level is low or negative.
                items(s.levels, key = { it.stockItemId }) { l ->
                    LineRow(l.name, MenuFormat.qty(l.qtyOnHand) + " " + l.baseUnit, l.category, l.low || l.negative,
                        Modifier.testTag("stock.level.${l.stockItemId}")) { vm.clearPosted(); opened = l }
                }
            }
        }
    }
    // The sheet follows the level as the levels are read again after a write.
    opened?.let { o ->
        val level = s.levels.firstOrNull { it.stockItemId == o.stockItemId } ?: o
        // onEdit sets editing before clearing opened, so the editor takes the sheet's place in the
        // same recomposition.
        StockLevelSheet(level, s, vm, onEdit = { editing = level.stockItemId; opened = null }, onClose = { opened = null })
    }
    // Saving closes the editor and reloads with StockTab.ALL, whatever tab was showing. Closing
    // without saving reloads nothing.
    editing?.let { id ->
        StockItemEditorScreen(place, id, onClose = { editing = null }, onSaved = { editing = null; vm.load(StockTab.ALL) })
    }
}

/** The tab chips, then the reorder chip. */
@Composable
private fun StockTabs(tab: StockTab, onPick: (StockTab) -> Unit, onReorder: () -> Unit) {
    // The order of StockTab.entries is the order of the chips.
    val tabs = StockTab.entries
    LazyRow(
        contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        val chip = StockTabChip(tabs, tab, onPick)
        // Each chip is keyed by its tab, so it stays matched to that tab across recompositions.
        items(tabs.size, key = { i -> StockTabKey(tabs[i]) }) { index -> chip(this, index) }
        // The reorder chip is one extra item after the tabs, so it scrolls with them.
        item { ReorderChip(onReorder)(this) }
    }
}

/** The tab's rows, or the empty line. */
@Composable
private fun Rows(empty: Boolean, rows: androidx.compose.foundation.lazy.LazyListScope.() -> Unit) {
    if (empty) {
        // Every tab shows the same levels-empty title when its list is empty.
        EmptyStateView(icon = AlokeIcon.Stock, title = stringResource(R.string.ix_levels_empty_title))
    } else {
        LazyColumn(Modifier.fillMaxSize().widthIn(max = 720.dp), contentPadding = PaddingValues(16.dp), content = rows)
    }
}

/** One row: the name with a muted second line, and the quantity, red when [alarm]. */
@Composable
private fun LineRow(name: String, qty: String, sub: String?, alarm: Boolean, modifier: Modifier = Modifier, onClick: (() -> Unit)? = null) {
    // clickable sits after heightIn and before padding, so the whole row, padding included and at
    // least 52dp tall, is the touch target.
    Row(
        modifier.fillMaxWidth().heightIn(min = 52.dp)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The name column takes the remaining width, pushing the quantity to the row's end.
        Column(Modifier.weight(1f)) {
            Text(name, style = PosType.bodyM, color = Palette.ink)
            // A null or blank second line is skipped, so such rows show the name alone.
            sub?.takeIf { it.isNotBlank() }?.let { Text(it, style = PosType.smallM, color = Palette.muted) }
        }
        Ltr { Text(qty, style = PosType.bodyM, color = if (alarm) Palette.danger else Palette.ink) }
    }
    // A hairline follows every row, including the last.
    Hairline()
}

/** A level's sheet: what is on hand, the edit action, and an adjustment up or down for a reason. */
@Composable
private fun StockLevelSheet(level: StockLevel, s: AdvancedStockUiState, vm: AdvancedStockViewModel, onEdit: () -> Unit, onClose: () -> Unit) {
    // The inputs are keyed on stockItemId, so opening another level starts with increase selected
    // and empty fields. A refreshed copy of the same level keeps what was typed.
    var adds by remember(level.stockItemId) { mutableStateOf(true) }
    var qty by remember(level.stockItemId) { mutableStateOf("") }
    var reason by remember(level.stockItemId) { mutableStateOf("") }
    // Dismiss and back are ignored while a write runs, so the sheet cannot close partway through a
    // save.
    LocalizedSheet(onDismissRequest = { if (!s.writing) onClose() }, onBack = { if (!s.writing) onClose() }, skipPartiallyExpanded = true) {
        Column(
            Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(level.name, style = PosType.display, color = Palette.ink)
            SectionCard(title = stringResource(R.string.ix_on_hand), modifier = Modifier.fillMaxWidth(), icon = AlokeIcon.Stock,
                content = { EditItemButton(s, onEdit)(this) })
            // The on-hand count turns red only when the level is negative, not when it is merely
            // low.
            CountRow(stringResource(R.string.ix_on_hand), MenuFormat.qty(level.qtyOnHand) + " " + level.baseUnit, emphasis = true,
                color = if (level.negative) Palette.danger else Palette.ink)
            SectionCard(title = stringResource(R.string.ix_adjust), modifier = Modifier.fillMaxWidth(), icon = AlokeIcon.Edit) {
                InvFlow {
                    // The chips hold only the direction, and they are disabled while a write runs.
                    Chip(stringResource(R.string.ix_increase), selected = adds, enabled = !s.writing, onClick = { adds = true })
                    Chip(stringResource(R.string.ix_decrease), selected = !adds, enabled = !s.writing, onClick = { adds = false })
                }
                LoyaltyTextField(value = qty, onValueChange = { qty = it }, modifier = Modifier.fillMaxWidth().testTag("stock.adjust.qty"),
                    label = { Text(stringResource(R.string.ix_adjust_qty)) }, singleLine = true, enabled = !s.writing,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal))
                LoyaltyTextField(value = reason, onValueChange = { reason = it }, modifier = Modifier.fillMaxWidth().testTag("stock.adjust.reason"),
                    label = { Text(stringResource(R.string.ix_reason)) }, singleLine = true, enabled = !s.writing)
                s.writeError?.let { ErrorBanner(it) }
                // The text is trimmed, its digits are normalised by TicketRules, and then it is
                // parsed. Zero, a negative value or unparseable text gives null, which disables
                // the button.
                val amount = decimalOrNull(TicketRules.normalizeDigits(qty.trim()))?.takeIf { it.signum() > 0 }
                // The sign comes from adds, not from the amount, which is always positive. The
                // amount is checked again inside the lambda because recordAdjustment needs a
                // non-null value.
                PrimaryButton(stringResource(R.string.ix_record_the_adjustment), {
                    if (amount != null) vm.recordAdjustment(level, adds, amount, reason, null)
                }, Modifier.fillMaxWidth().testTag("stock.adjust.record"),
                    enabled = !s.writing && amount != null && reason.isNotBlank(), loading = s.writing)
            }
        }
    }
}
