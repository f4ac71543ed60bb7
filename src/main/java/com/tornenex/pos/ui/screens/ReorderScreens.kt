/*
 * Shows one place's reorder reminders and lets staff record or undo an order for an item.
 * ReorderScreen gets a ReorderViewModel, loads the page for the current placeId and draws a
 * notice, an error, a loading view, an empty view or one card per listed row from the collected
 * state. Tapping a card's order button stores that row in local `ordering` state, which opens
 * MarkOrderedSheet. The sheet checks the typed quantity and hands it to vm.markOrdered, whose
 * callback clears `ordering` to close the sheet. Both cards and sheet compare `state.busy` to the
 * row's stockItemId, so only the row being saved shows a spinner.
 */
package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.tornenex.pos.R
import com.tornenex.pos.data.ReorderRow
import com.tornenex.pos.data.ReorderRules
import com.tornenex.pos.data.ReorderStatus
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.ReorderNotice
import com.tornenex.pos.ui.ReorderViewModel
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.InvHeader
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat

/**
 * Reorder reminder — the screen, plus the sheet that records an order.
 */
@Composable
private fun reorderVm(): ReorderViewModel {
    // The application context is cast to Application because PosViewModelFactory takes one, and
    // viewModel() keeps the same instance across recompositions of this screen.
    val app = LocalContext.current.applicationContext as Application
    return androidx.lifecycle.viewmodel.compose.viewModel(factory = PosViewModelFactory(app))
}

@Composable
fun ReorderScreen(place: TillPlace, onBack: () -> Unit) {
    val vm = reorderVm()
    val state by vm.state.collectAsStateWithLifecycle()
    val arabicList = LocalLocaleState.current.isArabic

    // The row the waiter tapped, if the sheet is open.
    var ordering by remember { mutableStateOf<ReorderRow?>(null) }

    // Keyed on placeId so that switching places clears the old notice and reloads, while
    // recompositions for the same place do not fetch again.
    LaunchedEffect(place.placeId) {
        vm.clearNotice()
        vm.load(place.placeId)
    }

    // While the next place loads, the previous place's page is not shown.
    val page = state.page?.takeIf { state.placeId == place.placeId }

    Column(Modifier.fillMaxSize().background(Palette.bg)) {
        // The trailing lambda is the header's refresh action, and it repeats the initial effect:
        // clear the notice, then reload.
        InvHeader(
            stringResource(R.string.ro_title), onBack,
            actionIcon = AlokeIcon.Refresh,
            actionLabel = stringResource(R.string.refresh)
        ) {
            vm.clearNotice()
            vm.load(place.placeId)
        }

        Column(
            Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Column(
                Modifier.widthIn(max = 720.dp).fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                // Each notice variant is turned into its own sentence with the item's name filled
                // in.
                state.notice?.let { n ->
                    NoticeBanner(
                        when (n) {
                            is ReorderNotice.Ordered ->
                                stringResource(R.string.ro_recorded, n.name)
                            is ReorderNotice.Unordered ->
                                stringResource(R.string.ro_unordered, n.name)
                        }
                    )
                }
                // Retry reloads without clearing the notice, unlike the header refresh.
                state.error?.let {
                    ErrorBanner(
                        it,
                        retryLabel = stringResource(R.string.refresh),
                        onRetry = { vm.load(place.placeId) }
                    )
                }

                // The loading view shows only while there is no page for this place and no error.
                // An error with no page shows just the banner, and a stale page from another place
                // counts as no page here.
                if (page == null && state.error == null) {
                    LoadingView()
                } else if (page != null) {
                    // One sentence about how the estimate was made.
                    Text(
                        text = stringResource(
                            R.string.ro_intro, page.safetyPct.toString()
                        ),
                        color = Palette.muted, style = PosType.smallM
                    )

                    // The empty check uses what ReorderRules.listed returns, not the raw
                    // page.items, so a page whose items are all filtered out still shows the empty
                    // view.
                    val listed = ReorderRules.listed(page.items)
                    if (listed.isEmpty()) {
                        EmptyStateView(
                            icon = AlokeIcon.Hours,
                            title = stringResource(R.string.ro_empty_title),
                            body = stringResource(R.string.ro_empty_message),
                            modifier = Modifier.heightIn(min = 320.dp)
                        )
                    } else {
                        // Each card is busy only when `state.busy` equals its stockItemId.
                        // "Ordered" opens the sheet, while undoing calls vm.cancel at once with no
                        // confirmation step.
                        listed.forEach { row ->
                            ReorderRowCard(
                                row = row,
                                today = page.today,
                                arabicList = arabicList,
                                busy = state.busy == row.stockItemId,
                                onOrder = { ordering = row },
                                onUnorder = { vm.cancel(place.placeId, row) }
                            )
                        }
                    }
                }
            }
        }
    }

    // The sheet is drawn outside the scrolling column and stays open while `ordering` is non-null.
    // It holds the row as it was when tapped, and it closes only when markOrdered calls the
    // callback passed to it.
    ordering?.let { row ->
        MarkOrderedSheet(
            row = row,
            arabicList = arabicList,
            busy = state.busy == row.stockItemId,
            onClose = { ordering = null },
            onSave = { q ->
                vm.markOrdered(place.placeId, row, q) { ordering = null }
            }
        )
    }
}

// ── Row card ─────────────────────────────────────────────────────────

@Composable
private fun ReorderRowCard(
    row: ReorderRow,
    today: String,
    arabicList: Boolean,
    busy: Boolean,
    onOrder: () -> Unit,
    onUnorder: () -> Unit
) {
    // LATE is danger, DUE and SOON are gold, OK and ORDERED are success, and the other statuses
    // (no usage, not enough data, no lead time) fall to muted.
    val toneColor = when (row.state) {
        ReorderStatus.LATE -> Palette.danger
        ReorderStatus.DUE, ReorderStatus.SOON -> Palette.gold
        ReorderStatus.OK, ReorderStatus.ORDERED -> Palette.success
        else -> Palette.muted
    }

    // Ordered items say when the order arrives; soon/ok items say when to order.
    val status = when {
        // An ORDERED row without an expectedOn date falls through to the bare status word. SOON
        // and OK do the same without an orderBy date.
        row.state == ReorderStatus.ORDERED && row.ordered?.expectedOn != null ->
            stringResource(
                R.string.ro_arrives, statusWord(row.state), whenWords(today, row.ordered.expectedOn)
            )
        (row.state == ReorderStatus.SOON || row.state == ReorderStatus.OK) && row.orderBy != null ->
            stringResource(
                R.string.ro_order_when, statusWord(row.state), whenWords(today, row.orderBy)
            )
        else -> statusWord(row.state)
    }

    // The base-unit code is mapped to its word once and reused in the on-hand fact.
    val unit = itemUnit(row.baseUnit)
    // On hand is always the first fact, and the others are added only when they have data. All of
    // them are joined with " · " into one line.
    val facts = buildList {
        add(stringResource(R.string.ro_on_hand, MenuFormat.qty(row.onHand), unit))
        // A usage that is null or zero is left out rather than shown as zero per day.
        row.usagePerDay?.takeIf { it > 0 }?.let {
            add(stringResource(R.string.ro_per_day, MenuFormat.qty(it)))
        }
        // Days left, only when there is a usage to base it on.
        row.daysLeft?.takeIf { row.usagePerDay != null }?.let {
            add(stringResource(R.string.ro_lasts, ReorderRules.wholeDays(it).toString()))
        }
        // The learned lead time is shown next to the set one only when it differs. With
        // leadTimeDays 3 and learnedLeadDays 5, the delivery_actual string gets "3" and "5". With
        // a learned value of 3 or none, only "3" is shown.
        row.leadTimeDays?.let {
            val learned = row.learnedLeadDays
            add(
                if (learned != null && learned != it)
                    stringResource(R.string.ro_delivery_actual, it.toString(), learned.toString())
                else
                    stringResource(R.string.ro_delivery, it.toString())
            )
        }
    }.joinToString(" · ")

    Column(
        Modifier.fillMaxWidth()
            .clip(RoundedCornerShape(16.dp)).background(Palette.surface).padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // Name + status; the word carries the state alongside the colour.
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f lets the name take the spare width, which pushes the status pill to the
            // row's end.
            Box(Modifier.weight(1f)) {
                Text(
                    row.name(arabicList),
                    color = Palette.ink, style = PosType.bodyM, fontWeight = FontWeight.W600
                )
            }
            // The pill's background is the tone colour at 12% alpha, behind text in the full tone
            // colour.
            Text(
                status,
                modifier = Modifier.clip(RoundedCornerShape(50))
                    .background(toneColor.copy(alpha = 0.12f))
                    .padding(horizontal = 8.dp, vertical = 3.dp),
                color = toneColor, style = PosType.labelM
            )
        }

        // On hand, usage, days left and delivery time.
        Text(facts, color = Palette.muted, style = PosType.smallM)

        // Order actions, only for orderable or already ordered items.
        if (row.state.orderable || row.state == ReorderStatus.ORDERED) {
            Row(verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                val suggestion = suggestionWords(row, arabicList)
                // The suggestion shows only for orderable rows, never for ORDERED ones. Otherwise
                // a weighted Spacer keeps the button pushed to the end.
                if (suggestion != null && row.state.orderable) {
                    Box(Modifier.weight(1f)) {
                        Text(
                            stringResource(R.string.ro_order_x, suggestion),
                            color = Palette.accent, style = PosType.bodyM,
                            fontWeight = FontWeight.W700
                        )
                    }
                } else {
                    Spacer(Modifier.weight(1f))
                }
                // ORDERED rows get the secondary undo button wired to onUnorder. Every other row
                // shown here gets the primary button that opens the sheet.
                if (row.state == ReorderStatus.ORDERED) {
                    SecondaryButton(
                        stringResource(R.string.ro_not_ordered), onUnorder,
                        loading = busy
                    )
                } else {
                    PrimaryButton(
                        stringResource(R.string.ro_i_ordered), onOrder,
                        loading = busy
                    )
                }
            }
        }
    }
}

/**
 * The `when` has no else, so it must name every ReorderStatus constant to compile. Adding a status
 * means adding a string here.
 */
@Composable
private fun statusWord(s: ReorderStatus): String = when (s) {
    ReorderStatus.LATE -> stringResource(R.string.ro_st_late)
    ReorderStatus.DUE -> stringResource(R.string.ro_st_due)
    ReorderStatus.SOON -> stringResource(R.string.ro_st_soon)
    ReorderStatus.OK -> stringResource(R.string.ro_st_ok)
    ReorderStatus.ORDERED -> stringResource(R.string.ro_st_ordered)
    ReorderStatus.NO_USAGE -> stringResource(R.string.ro_st_no_usage)
    ReorderStatus.NOT_ENOUGH_DATA -> stringResource(R.string.ro_st_not_enough)
    ReorderStatus.NO_LEAD_TIME -> stringResource(R.string.ro_st_no_lead)
}

// ── Dates as words ───────────────────────────────────────────────────

@Composable
private fun whenWords(today: String, iso: String): String {
    // A null from ReorderRules.days shows a dash. A gap of zero or less reads as today, so overdue
    // dates also say today. A gap of 1 gives tomorrow, and 5 gives the in_days string with "5".
    val d = ReorderRules.days(today, iso) ?: return "—"
    return when {
        d <= 0L -> stringResource(R.string.ro_today)
        d == 1L -> stringResource(R.string.ro_tomorrow)
        else -> stringResource(R.string.ro_in_days, d.toString())
    }
}

/** The suggested quantity and its unit word, e.g. "12 كرتون". */
@Composable
private fun suggestionWords(row: ReorderRow, arabicList: Boolean): String? {
    // Whole purchase units win when both a count and a unit word exist. Otherwise suggestedQty is
    // shown in the base unit, but only when above zero. Both missing gives null, which hides the
    // suggestion.
    val units = row.suggestedUnits
    val unit = row.purchaseUnit(arabicList)
    return when {
        units != null && unit != null -> "$units $unit"
        row.suggestedQty != null && row.suggestedQty > 0 ->
            "${MenuFormat.qty(row.suggestedQty)} ${itemUnit(row.baseUnit)}"
        else -> null
    }
}

/** A local item's base unit ("KGM") rendered as the word staff use. */
@Composable
private fun itemUnit(code: String): String = when (code) {
    "KGM" -> stringResource(R.string.ro_unit_kg)
    "GRM" -> stringResource(R.string.ro_unit_gram)
    "LTR" -> stringResource(R.string.ro_unit_litre)
    "MLT" -> stringResource(R.string.ro_unit_ml)
    "PCE" -> stringResource(R.string.ro_unit_piece)
    else -> code
}

// ── Mark-as-ordered sheet ────────────────────────────────────────────

@Composable
private fun MarkOrderedSheet(
    row: ReorderRow,
    arabicList: Boolean,
    busy: Boolean,
    onClose: () -> Unit,
    onSave: (Double?) -> Unit
) {
    // Null when the row has no purchase unit, and that choice decides both the prefill and the
    // field's unit label.
    val unit = row.purchaseUnit(arabicList)
    // Prefilled with the suggestion: whole packs when there is a purchase
    // unit, otherwise the quantity in the base unit.
    var qty by remember(row.stockItemId) {
        mutableStateOf(
            when {
                row.suggestedUnits != null && unit != null -> "${row.suggestedUnits}"
                // When there is a purchase unit but no suggestedUnits, the field starts empty
                // rather than showing suggestedQty. The base quantity would be in the wrong unit
                // for this field.
                unit == null && row.suggestedQty != null -> MenuFormat.qty(row.suggestedQty)
                else -> ""
            }
        )
    }
    // Set by a failed save and cleared on the next keystroke, so the error banner does not linger
    // while the user corrects the value.
    var bad by remember(row.stockItemId) { mutableStateOf(false) }
    // The label shows the purchase unit when there is one, otherwise the base-unit word, matching
    // how the prefill was chosen.
    val suffix = unit ?: itemUnit(row.baseUnit)

    LocalizedSheet(onClose = onClose, skipPartiallyExpanded = true) {
        Column(Modifier.padding(horizontal = 20.dp).padding(bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(14.dp)) {

            Text(
                stringResource(R.string.ro_sheet_title, row.name(arabicList)),
                color = Palette.ink, style = PosType.display
            )

            // Editing is disabled while this row is busy, so the value cannot change during a
            // save.
            LoyaltyTextField(
                value = qty,
                onValueChange = { qty = it; if (bad) bad = false },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.ro_sheet_qty, suffix)) },
                singleLine = true, autoFocus = true,
                enabled = !busy,
                keyboard = KeyboardOptions(keyboardType = KeyboardType.Decimal)
            )

            if (bad) ErrorBanner(stringResource(R.string.ro_qty_bad))

            Text(
                stringResource(R.string.ro_sheet_note),
                color = Palette.muted, style = PosType.smallM
            )

            // Digits are normalised before parsing, and anything blank, unparseable, zero or
            // negative sets `bad` instead of saving. "2.5" saves 2.5 and "0" shows the error, so
            // onSave only ever receives a positive number.
            PrimaryButton(stringResource(R.string.ro_record), loading = busy, onClick = {
                val q = com.tornenex.pos.util.TicketRules.normalizeDigits(qty).toDoubleOrNull()?.takeIf { it > 0 }
                if (q == null) bad = true
                else onSave(q)
            }, modifier = Modifier.fillMaxWidth())
        }
    }
}
