/*
 * Renders the past-shift screen for one till place from ShiftViewModel state. On entry it asks the
 * view model to load history, then shows a spinner, an empty state or a pull-to-refresh list of
 * shift rows. Tapping a row calls vm.openZ, and whenever the state carries a zRow the Z-report
 * sheet is drawn over the list. The sheet reads the same state for the snapshot, load error, print
 * issue and printing flag. Refresh, retry, print and dismiss all go back through view-model calls,
 * so the screen keeps no data of its own beyond scroll position.
 */
package com.tornenex.pos.ui.shift

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDirection
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.OwnerBackButton
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.PosTopBar
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.MoneyText
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.PullToRefresh
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.IconTile
import com.tornenex.pos.ui.icons.IconVariant
import com.tornenex.pos.ui.screens.ShiftReportCard
import com.tornenex.pos.util.LocalLocaleState

/** Display name of the shift with Z-number [number]. */
@Composable
fun zName(number: Int): String = stringResource(R.string.shf_shift_n, number.toString())

/** Past-shift list + the per-shift Z-report sheet it opens. */
@Composable
fun ShiftHistoryPage(place: TillPlace, vm: ShiftViewModel, onBack: () -> Unit) {
    // Collected with lifecycle awareness, so every read below recomposes when the view model emits
    // a new state.
    val s by vm.state.collectAsStateWithLifecycle()
    // Runs on first composition and again whenever placeId changes, but fetches only while
    // historyLoaded is false, so coming back to a loaded screen does not refetch. The refresh
    // button, the banner and pull-to-refresh call loadHistory unconditionally.
    LaunchedEffect(place.placeId) { if (!s.historyLoaded) vm.loadHistory(place.placeId) }
    // Routes system back to the same onBack as the top bar's back button.
    BackHandler { onBack() }

    Column(Modifier.fillMaxSize()) {
        PosTopBar(stringResource(R.string.shf_past_shifts), leading = { OwnerBackButton(onBack) }, trailing = {
            PosIconButton(AlokeIcon.Refresh, stringResource(R.string.design_refresh), onClick = { vm.loadHistory(place.placeId) })
        })
        // Shown above the list and independent of it, so rows from an earlier load stay visible
        // alongside the error.
        s.historyError?.let {
            ErrorBanner(message = it, modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                actionLabel = stringResource(R.string.design_refresh), onAction = { vm.loadHistory(place.placeId) })
        }
        // weight(1f) gives this box all height left below the top bar and any error banner.
        Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // Branch order matters: the spinner appears only when loading with nothing to show.
            // With 3 rows and historyLoading true, the list stays and the pull-to-refresh
            // indicator shows instead.
            when {
                s.historyLoading && s.rows.isEmpty() -> LoadingView()
                // Also reached after a failed load with no rows, with the error banner above
                // explaining why.
                s.rows.isEmpty() -> EmptyStateView(
                    icon = AlokeIcon.Shift,
                    title = stringResource(R.string.shf_no_closed_shifts),
                    message = stringResource(R.string.shf_no_closed_shifts_msg),
                )
                else -> PullToRefresh(refreshing = s.historyLoading, onRefresh = { vm.loadHistory(place.placeId) }) {
                    LazyColumn(
                        Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 8.dp),
                    ) {
                        // Rows are keyed by id, so each row keeps its own state when a reload
                        // reorders or inserts shifts. Two rows with the same id would break
                        // the list.
                        itemsIndexed(s.rows, key = { _, it -> it.id }) { index, row ->
                            HistoryRow(row, onOpen = { vm.openZ(row) })
                            // Dividers go only between rows: with 3 rows, indices 0 and 1 get one
                            // and index 2 does not.
                            if (index < s.rows.lastIndex) HorizontalDivider()
                        }
                    }
                }
            }
        }
    }

    // Z-report sheet for the row picked from the list.
    s.zRow?.let { row -> ZReportSheet(place, row, vm) }
}

/** One row in the past-shift list: Z-number · close time · variance (closed) or an "open" chip (open). */
@Composable
private fun HistoryRow(row: ShiftRow, onOpen: () -> Unit) {
    // Built from the Z-number rather than the id, so two rows with the same zNumber would share a
    // tag.
    val shiftTestTag = "shiftHistory.row.${row.zNumber}"
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onOpen)
            .padding(vertical = 10.dp).testTag(shiftTestTag),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconTile(AlokeIcon.Shift, variant = IconVariant.SOLID, size = 36.dp)
        Spacer(Modifier.width(12.dp))
        Column {
            Text(
                text = zName(row.zNumber),
                style = PosType.bodyM.copy(fontSize = 16.sp, fontWeight = FontWeight.SemiBold),
                color = Palette.ink,
            )
            // Close time, or the open time while the shift is still open.
            ShiftRules.shortClock(row.closedAt ?: row.openedAt, arabic = LocalLocaleState.current.isArabic)?.let {
                // Reached only when shortClock returns non-null; otherwise the row shows just its
                // name. Forced LTR so the clock keeps its digit order in an Arabic layout.
                Text(
                    text = it,
                    style = PosType.smallM.copy(textDirection = TextDirection.Ltr),
                    color = Palette.muted,
                )
            }
        }
        // Takes the remaining width, pushing the variance or chip to the row's end edge.
        Spacer(Modifier.weight(1f))
        // Variance is checked first, so a row that has a variance shows the amount even if
        // isOpen() is true. A row with neither gets no trailing content.
        when {
            row.variance != null -> MoneyText(
                amount = row.variance, style = PosType.priceM,
                color = when (ShiftRules.varianceTone(row.variance)) {
                    ShiftRules.Tone.MUTED -> Palette.muted
                    ShiftRules.Tone.DANGER -> Palette.danger
                    ShiftRules.Tone.INK -> Palette.ink
                },
            )
            row.isOpen() -> Chip(stringResource(R.string.shf_open_chip), icon = AlokeIcon.Shift, selected = true)
        }
    }
}

/**
 * The Z-report sheet for a shift from the history list. Shows the shift's snapshot and, where the
 * place closes shifts, offers the short receipt and the full Z print.
 */
@Composable
private fun ZReportSheet(place: TillPlace, row: ShiftRow, vm: ShiftViewModel) {
    // Collects state on its own; the row argument supplies only the title and the id for printing,
    // while the report itself comes from state.
    val s by vm.state.collectAsStateWithLifecycle()
    // When the place does not close shifts, the report is still shown but both print buttons are
    // left out.
    val mayPrint = ShiftRules.closes(place)

    // Swipe or outside-tap dismissal and the bar's close button both go through closeZ.
    LocalizedSheet(onDismissRequest = vm::closeZ, skipPartiallyExpanded = true) {
        SheetBar(
            title = zName(row.zNumber),
            dismissLabel = androidx.compose.ui.res.stringResource(R.string.mg_close),
            onDismiss = { vm.closeZ() },
        )
        // Centres a column capped at 560dp, so wide screens get a readable report width instead of
        // a full-width stretch.
        Box(Modifier.fillMaxWidth(), contentAlignment = Alignment.TopCenter) {
            Column(
                Modifier
                    .widthIn(max = 560.dp)
                    .fillMaxWidth()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 8.dp, end = 20.dp, bottom = 24.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                val snap = s.zShift
                val err = s.zError
                // Spinner and error show only while there is no snapshot; once a snapshot exists
                // it wins over loading or error. When none hold, the sheet body is empty.
                when {
                    s.zLoading && snap == null -> LoadingView()
                    err != null && snap == null -> ErrorBanner(
                        message = err,
                        actionLabel = stringResource(R.string.shf_try_again),
                        onAction = { vm.retryZ() },
                    )
                    snap != null -> {
                        ShiftReportCard(snap, title = stringResource(R.string.sh_z_report))
                        // Why the last print of this shift failed, if it did.
                        val issue = s.zPrintIssue
                        // printIssueText turns the stored issue into the banner text; it stays
                        // shown until state clears zPrintIssue.
                        if (issue != null) ErrorBanner(message = printIssueText(issue))
                        if (mayPrint) {
                            // The short print passes true as the second argument, while the full
                            // print uses the default. While printingZ is set, the short button
                            // shows its loading state and the full button is disabled.
                            SecondaryButton(stringResource(R.string.shift_print_short), { vm.printZ(row.id, true) }, Modifier.fillMaxWidth().testTag("z.printShort"), loading = s.printingZ, iconLeading = AlokeIcon.Printer)
                            SecondaryButton(stringResource(R.string.shift_print_z), { vm.printZ(row.id) }, Modifier.fillMaxWidth().testTag("z.print"), enabled = !s.printingZ, iconLeading = AlokeIcon.Printer)
                        }
                    }
                }
            }
        }
    }
}
