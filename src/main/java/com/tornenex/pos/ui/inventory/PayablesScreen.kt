/*
 * Renders the payables view for one branch from a single view model's state, which the screen
 * collects and passes down to three cards. Data flows one way, from PayablesViewModel.state into
 * the composables. The only calls back are vm.load, from the first effect and from
 * pull-to-refresh, and the view model handed to BillsFlowContent. Amounts are parsed through
 * InventoryRules.money or a model's Value field. Where parsing gives null, the raw string is shown
 * instead, so a bad number never hides a row.
 */
package com.tornenex.pos.ui.inventory

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.PullToRefresh
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.MenuFormat

/**
 * Supplier payables: the branch's open money out, shown as the ageing buckets,
 * the per-supplier totals and the supplier bills, with pull-to-refresh.
 */

/** The ageing buckets in display order, skipping missing, unparseable or zero amounts. */
fun visibleBuckets(ageing: PayablesAgeing): List<Pair<String, Double>> =
    PayablesAgeing.ORDER.mapNotNull { key ->
        InventoryRules.money(ageing.buckets[key])?.takeIf { it != 0.0 }?.let { key to it }
    }

/**
 * The view model key includes placeId, so each branch gets its own instance from the same store.
 * Switching branches therefore never reuses state loaded for another branch.
 */
@Composable
fun PayablesScreen(
    place: TillPlace,
    onBack: () -> Unit,
) {
    // The factory needs an Application rather than an Activity context, so the screen takes the
    // context's applicationContext and casts it.
    val app = LocalContext.current.applicationContext as Application
    val vm: PayablesViewModel = viewModel(
        key = "inv.${PayablesViewModel::class.java.simpleName}.${place.placeId}",
        factory = InventoryVmFactory(app, place.placeId),
    )
    // The lifecycle-aware collection stops reading state while the screen is not at least started,
    // and resumes with the latest value.
    val s by vm.state.collectAsStateWithLifecycle()
    // Keyed on the view model, this loads once for each branch's view model, not on each
    // recomposition; later loads come only from pull-to-refresh.
    LaunchedEffect(vm) { vm.load() }

    Column(
        Modifier
            .fillMaxSize()
            .background(Palette.bg),
    ) {
        InvHeader(stringResource(R.string.ix_payables), onBack = onBack)
        // The refresh indicator follows the same loading flag as the first load, and a pull calls
        // the same load. Both paths share one state and one spinner.
        PullToRefresh(refreshing = s.loading, onRefresh = vm::load, modifier = Modifier.fillMaxSize()) {
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The content is capped at 560dp and centred by the parent column, so on wide
                // screens the cards do not stretch edge to edge.
                Column(
                    Modifier
                        .widthIn(max = 560.dp)
                        .fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    // The error is shown above the cards rather than in place of them, so a failed
                    // refresh still leaves the earlier figures visible.
                    s.error?.let { InvRefusal(it) }
                    // The full loader appears only before anything has arrived: loading, no ageing
                    // yet and never loaded. After that, a refresh keeps the cards on screen under
                    // the pull indicator. If a load ends with ageing still null, the cards draw
                    // their empty forms, with a dash for the total and the nothing-open and
                    // no-bills texts.
                    if (s.loading && s.ageing == null && !s.loaded) {
                        LoadingView()
                    } else {
                        OwedCard(s.ageing)
                        SuppliersCard(s.ageing)
                        BillsCard(s, vm)
                    }
                }
            }
        }
    }
}

/**
 * Draws the owed total, then one row per non-zero bucket. The subtitle appears only when asOf is
 * non-blank.
 */
@Composable
private fun OwedCard(ageing: PayablesAgeing?) {
    SectionCard(
        title = stringResource(R.string.ix_payables_owed),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Banknote,
        subtitle = ageing?.asOf?.takeIf { it.isNotBlank() }
            ?.let { stringResource(R.string.ix_payables_as_of, it) },
    ) {
        // The total is null both when there is no ageing and when its text will not parse. The
        // fallback below tells these apart: a non-blank unparsed total is shown as written, and a
        // blank or missing one becomes a dash.
        val total = ageing?.let { InventoryRules.money(it.total) }
        if (total == null) {
            CountRow(
                label = stringResource(R.string.ix_total),
                value = ageing?.total?.takeIf { it.isNotBlank() } ?: "—",
                emphasis = true,
            )
        } else {
            MoneyRow(stringResource(R.string.ix_total), total, emphasis = true)
        }
        ageing?.let { a ->
            val buckets = visibleBuckets(a)
            // The divider is drawn only when at least one bucket row follows it, so an all-zero
            // table leaves the total alone.
            if (buckets.isNotEmpty()) Hairline()
            buckets.forEach { (key, amount) ->
                // The label is the table's own; the 90+ day bucket is red, the current one muted.
                val label = a.labelsAr[key] ?: key
                // Any key other than the two named here, including one this code does not know, is
                // drawn in the normal ink colour.
                val color = when (key) {
                    "d90_plus" -> Palette.danger
                    "current" -> Palette.muted
                    else -> Palette.ink
                }
                MoneyRow(label, amount, color = color)
            }
        }
    }
}

/** Per-supplier totals, with any 90+ day slice called out in red. */
@Composable
private fun SuppliersCard(ageing: PayablesAgeing?) {
    SectionCard(
        title = stringResource(R.string.ix_payables_by_supplier),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Members,
    ) {
        // A null ageing and an empty supplier list end the same way, with the nothing-open text.
        val rows = ageing?.suppliers.orEmpty()
        if (rows.isEmpty()) {
            Text(stringResource(R.string.ix_payables_nothing_open), color = Palette.muted, style = PosType.smallM)
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                rows.forEachIndexed { i, s ->
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .heightIn(min = 44.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        Column(Modifier.weight(1f)) {
                            Text(
                                text = s.supplierName,
                                color = Palette.ink,
                                style = PosType.labelM.copy(fontSize = PosType.bodyM.fontSize),
                            )
                            // The late line appears only when lateSlice finds a positive 90+ day
                            // amount. A zero or negative slice leaves just the name.
                            lateSlice(s)?.let { late ->
                                Text(
                                    text = stringResource(R.string.ix_payables_late, MenuFormat.amount(late)),
                                    color = Palette.danger,
                                    style = PosType.smallM,
                                )
                            }
                        }
                        Spacer(Modifier.width(8.dp))
                        // MoneyText returns Unit, so the let yields a non-null value whenever
                        // totalValue exists. The elvis branch runs only when totalValue is null,
                        // and then the raw total string is drawn instead.
                        s.totalValue?.let {
                            MoneyText(
                                amount = it,
                                style = PosType.labelM.copy(fontSize = PosType.bodyM.fontSize).tabular(),
                            )
                        } ?: Ltr {
                            Text(
                                text = s.total,
                                color = Palette.ink,
                                style = PosType.labelM.copy(fontSize = PosType.bodyM.fontSize).tabular(),
                            )
                        }
                    }
                    // The divider goes between rows only: with three suppliers, indices 0 and 1
                    // get one and index 2 does not.
                    if (i != rows.lastIndex) Hairline()
                }
            }
        }
    }
}

/** The 90+ day slice of one supplier's row. Null when nothing is that late. */
fun lateSlice(s: PayablesSupplier): Double? =
    InventoryRules.money(s.buckets["d90_plus"])?.takeIf { it > 0.0 }

/** The branch's supplier bills, each with its match state. */
@Composable
private fun BillsCard(s: PayablesUiState, vm: PayablesViewModel) {
    // The card always shows its subtitle note, whether or not there are bills.
    SectionCard(stringResource(R.string.ix_payables_bills), modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Invoice,
        subtitle = stringResource(R.string.ix_payables_bills_note)) {
        // The flow content takes the whole state and the view model. It is drawn above the list
        // even when there are no bills, so its controls stay reachable on an empty branch.
        InvFlow { BillsFlowContent(s, vm) }
        // Bills come straight from the state, not from ageing, so the list can show even when the
        // ageing table failed to load.
        if (s.bills.isEmpty()) {
            Text(stringResource(R.string.ix_payables_no_bills), color = Palette.muted, style = PosType.smallM)
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                s.bills.forEachIndexed { i, b ->
                    BillRow(b)
                    if (i != s.bills.lastIndex) Hairline()
                }
            }
        }
    }
}

/**
 * Lays out one bill as two parts: a weighted left column with supplier, number, due date and match
 * word, and a right column of amounts that keeps its natural width.
 */
@Composable
private fun BillRow(b: SupplierBill) {
    Row(
        Modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // A voided bill is shown struck through and muted.
            Text(
                text = b.supplierName?.takeIf { it.isNotBlank() } ?: stringResource(R.string.ix_supplier),
                color = if (b.isVoid) Palette.muted else Palette.ink,
                style = PosType.labelM.copy(
                    fontSize = PosType.bodyM.fontSize,
                    textDecoration = if (b.isVoid) TextDecoration.LineThrough else null,
                ),
            )
            // A blank supplier number is skipped rather than left as an empty line.
            if (b.supplierNo.isNotBlank()) {
                Text(b.supplierNo, color = Palette.muted, style = PosType.smallM)
            }
            // Due date and the receipt-match flag.
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                b.dueDate?.takeIf { it.isNotBlank() }?.let {
                    Text(stringResource(R.string.ix_payables_due, it), color = Palette.muted, style = PosType.smallM)
                }
                // matchWord gives null for a clean match or any state it does not list, so only
                // unmatched, over and under bills get a word.
                matchWord(b.matchState)?.let {
                    // Gold marks a bill that is not a clean match.
                    Text(it, color = Palette.gold, style = PosType.smallM)
                }
            }
        }
        Spacer(Modifier.width(8.dp))
        Column(horizontalAlignment = Alignment.End, verticalArrangement = Arrangement.spacedBy(2.dp)) {
            // The outstanding amount leads; the face value follows when it differs.
            val out = b.outstandingValue
            // A parsed outstanding amount of zero or less is muted, so a bill with 0.0 left reads
            // as settled while 40.0 stays in ink.
            if (out != null) {
                MoneyText(
                    amount = out,
                    style = PosType.labelM.copy(fontSize = PosType.bodyM.fontSize).tabular(),
                    color = if (out > 0.0) Palette.ink else Palette.muted,
                )
            } else {
                // An unparseable value is shown verbatim, left to right.
                Ltr {
                    Text(b.outstanding, color = Palette.ink, style = PosType.bodyM.tabular())
                }
            }
            // The total is shown only when it differs from the outstanding amount. A bill with
            // 40.0 outstanding of 100.0 shows both, and one with 100.0 of 100.0 shows one. When
            // outstanding did not parse, out is null, so any parsed total differs and is always
            // shown.
            b.totalValue?.takeIf { it != out }?.let {
                Text(
                    text = stringResource(R.string.ix_payables_of_total, MenuFormat.amount(it)),
                    color = Palette.muted,
                    style = PosType.smallM,
                )
            }
        }
    }
}

/** The word for a bill that is not a clean match; null for any other state. */
@Composable
private fun matchWord(state: String): String? = when (state) {
    "unmatched" -> stringResource(R.string.ix_payables_unmatched)
    "over" -> stringResource(R.string.ix_payables_over)
    "under" -> stringResource(R.string.ix_payables_under)
    else -> null
}
