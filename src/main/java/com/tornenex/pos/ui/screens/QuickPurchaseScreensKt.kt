@file:JvmName("QuickPurchaseScreensKt")

package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.PullToRefresh
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.InvHeader
import com.tornenex.pos.util.MenuFormat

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
    val vm = quickVm()
    val state by vm.state.collectAsStateWithLifecycle()
    // Null means all purchases; "missing" and "attached" are the only other values the chips set,
    // and they are passed unchanged to loadList.
    var filter by remember { mutableStateOf<String?>(null) }
    var opened by remember { mutableStateOf<String?>(null) }
    var recording by remember { mutableStateOf(false) }

    // The list reloads whenever the place, filter or shift changes; keying on filter is what makes
    // a chip tap refetch instead of filtering the rows already held.
    LaunchedEffect(place.placeId, filter, shiftId) {
        vm.loadList(place.placeId, shiftId, filter)
    }

    val placeId = place.placeId
    // Keyed on placeId so the pairing check reruns only when the place changes, not on every
    // recomposition.
    val paired = remember(placeId) { vm.repo.device.pairedFor(place.placeId) }
    // Recording is only offered outside a shift view, on a paired device, to owners or drawer users.
    val canRecord = shiftId == null && paired && (place.isOwner || place.can("pos_drawer"))

    Column(Modifier.fillMaxSize().background(Palette.bg)) {
        InvHeader(
            stringResource(R.string.qp_list_title),
            onBack,
            actionIcon = if (canRecord) AlokeIcon.Add else null,
            actionText = stringResource(R.string.qp_new),
            onAction = if (canRecord) {
                { recording = true }
            } else {
                null
            }
        )
        // Pull-to-refresh reuses the same load arguments as the effect above, so a refresh never
        // drops the active filter or shift.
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
                // Content is capped at 720dp wide and centred so rows and tiles stay readable on
                // tablets.
                Column(
                    Modifier.widthIn(max = 720.dp).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(16.dp)
                ) {
                    // Filter chips and totals are hidden inside a shift view, so there filter
                    // stays null and the shift id alone scopes the list.
                    if (shiftId == null) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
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
                    // Totals come from the loaded list, so they reflect the active filter and are
                    // skipped until the first load returns.
                    if (list != null && shiftId == null) {
                        val totals = list.totals
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                                Tile(
                                    stringResource(R.string.qp_count),
                                    totals.count.toString(),
                                    Modifier.weight(1f)
                                )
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
                                Tile(
                                    stringResource(R.string.qp_no_receipt),
                                    totals.missingReceipts.toString(),
                                    Modifier.weight(1f),
                                    warn = totals.missingReceipts > 0
                                )
                            }
                        }
                    }

                    // A "mine" scope means the list holds only this user's purchases, so the note
                    // tells the user why others are absent.
                    if (list?.scope == "mine") {
                        Text(
                            stringResource(R.string.qp_mine_only),
                            color = Palette.muted,
                            style = PosType.smallM
                        )
                    }

                    state.listError?.let { ErrorBanner(it) }

                    // Loading shows only before any list or error exists; a reload keeps the
                    // previous list on screen while the pull indicator runs.
                    if (list == null && state.listError == null) {
                        LoadingView()
                    } else if (list == null) {
                        // The error banner above is shown instead.
                    } else if (list.quickPurchases.isEmpty()) {
                        EmptyStateView(
                            AlokeIcon.CashDrawer,
                            stringResource(R.string.ix_qp_empty_title),
                            Modifier.heightIn(min = 320.dp),
                            stringResource(R.string.ix_qp_empty_message)
                        )
                    } else {
                        // Each row opens the detail sheet by id; only one sheet can be open at a
                        // time because opened holds a single id.
                        list.quickPurchases.forEach { qp ->
                            QuickRow(qp, { opened = qp.id })
                        }
                    }
                }
            }
        }
    }

    // The detail sheet stays composed while opened is non-null; its callback clears it and reloads
    // only when something changed, keeping the current filter.
    opened?.let { id ->
        QuickPurchaseDetailSheet(place, id) { changed ->
            opened = null
            if (changed) vm.loadList(place.placeId, shiftId, filter)
        }
    }

    if (recording) {
        // A null result means the sheet was dismissed without recording, so the list is left as
        // is; any other result triggers a reload.
        QuickPurchaseSheet(place) { done ->
            recording = false
            if (done != null) vm.loadList(place.placeId, shiftId, filter)
        }
    }
}
