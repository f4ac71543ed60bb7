/*
 * Shows one branch's stock transfers in two sections, incoming and outgoing, lets an authorised
 * operator send or receive each transfer, and opens a full-screen composer to draft a new one.
 * TransfersScreen gets a per-place TransfersViewModel and the shared auth state, reloads on entry,
 * and renders TransfersUiState. TransferSection and TransferCard draw the rows and pass send or
 * receive taps to vm.act. TransferComposer keeps its own form state, turns the typed quantities
 * into lines, calls vm.createTransfer, and closes itself once state.created rises past the value
 * it saw when it opened. SheetHead is a reusable title row with a close action.
 */
package com.tornenex.pos.ui.inventory

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.AuthViewModel
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.LocalizedSheet
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.NoticeBanner
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.SuccessHaptic
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.design.PullToRefresh
import com.tornenex.pos.ui.design.tabular
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.util.LocalLocaleState
import com.tornenex.pos.util.MenuFormat

@Composable
fun TransfersScreen(place: TillPlace, onBack: () -> Unit) {
    // Both view model factories need the Application instance, so the context is cast rather than
    // passed as-is.
    val app = LocalContext.current.applicationContext as Application
    // One view model per branch, so switching places never shows another branch's transfers.
    val vm: TransfersViewModel = viewModel(
        key = "inv." + TransfersViewModel::class.java.simpleName + "." + place.placeId,
        factory = InventoryVmFactory(app, place.placeId),
    )
    // The state is collected with lifecycle awareness, so collection pauses while the screen is
    // not at least started.
    val state by vm.state.collectAsStateWithLifecycle()
    // There is no key, so every caller in the same store owner with this class gets the same
    // AuthViewModel instance; here it supplies the list of till places.
    val auth: AuthViewModel = viewModel(factory = PosViewModelFactory(app))
    val authState by auth.state.collectAsStateWithLifecycle()
    // Every other place the operator can ship to.
    val branches = authState.tillPlaces.filter { it.placeId != place.placeId }
    // Owners always pass; anyone else needs the pos_stock_transfer permission. This one flag gates
    // the per-row Send/Receive buttons and the new-transfer button.
    val may = place.isOwner || place.can("pos_stock_transfer")
    // Composer visibility lives in this composable, not in the view model, so it resets whenever
    // the screen leaves composition. It is set to true together with vm.startCompose.
    var composing by remember { mutableStateOf(false) }

    // Runs once per entry to the screen and again when the view model changes with the place:
    // clears the last done notice first so a banner from a previous visit does not reappear, then
    // reloads.
    LaunchedEffect(vm) {
        vm.clearDone()
        vm.load()
    }
    SuccessHaptic(state.done)

    Column(Modifier.fillMaxSize().background(Palette.bg)) {
        // The header refresh repeats the entry sequence, clearing done before loading so an old
        // notice does not survive a manual refresh.
        InvHeader(
            title = stringResource(R.string.ix_transfers),
            onBack = onBack,
            actionIcon = AlokeIcon.Refresh,
            actionLabel = stringResource(R.string.refresh),
            onAction = {
                vm.clearDone()
                vm.load()
            },
        )
        // The indicator follows state.loading; a pull runs the same clear-then-load pair as the
        // header action.
        PullToRefresh(
            state.loading,
            {
                vm.clearDone()
                vm.load()
            },
            Modifier.fillMaxSize(),
        ) {
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(16.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Content is capped at 620dp and centred by the outer column, so wide tablets do
                // not stretch the cards.
                Column(
                    Modifier.widthIn(max = 620.dp).fillMaxWidth(),
                    verticalArrangement = Arrangement.spacedBy(16.dp),
                ) {
                    state.error?.let { ErrorBanner(it.message) }
                    // RECEIVED picks the received message; every other done value falls to the
                    // sent message.
                    state.done?.let {
                        NoticeBanner(
                            stringResource(
                                if (it == TransferDone.RECEIVED) R.string.ix_transfer_received
                                else R.string.ix_transfer_sent,
                            ),
                        )
                    }
                    // The spinner replaces the content only while there are no rows yet. A reload
                    // with rows already present keeps the sections visible, and only the pull
                    // indicator shows. Example: loading=true with three rows renders both
                    // sections.
                    if (state.loading && state.rows.isEmpty()) {
                        LoadingView()
                    } else if (!state.loaded && state.rows.isEmpty()) {
                        // Nothing loaded yet and nothing to show.
                    } else {
                        // The name map is built from all till places, including this one, unlike
                        // branches, which leaves the current place out. This lets any row resolve
                        // its other side's name.
                        TransferSection(
                            stringResource(R.string.ix_transfers_coming),
                            state.incoming,
                            stringResource(R.string.ix_transfers_none_coming),
                            state,
                            branchesOf(authState.tillPlaces),
                            may,
                            vm,
                        )
                        TransferSection(
                            stringResource(R.string.ix_transfers_leaving),
                            state.outgoing,
                            stringResource(R.string.ix_transfers_none_leaving),
                            state,
                            branchesOf(authState.tillPlaces),
                            may,
                            vm,
                        )
                        // New transfers follow the same rule as row actions. startCompose runs
                        // before the sheet opens, so the view model can prepare the compose state
                        // first.
                        if (may) {
                            PrimaryButton(
                                text = stringResource(R.string.ix_transfer_new),
                                onClick = {
                                    vm.startCompose()
                                    composing = true
                                },
                                modifier = Modifier.fillMaxWidth(),
                                icon = AlokeIcon.Transfer,
                            )
                        }
                    }
                }
            }
        }
    }

    // The sheet is drawn outside the scrolling column and gets only the other branches as
    // destinations.
    if (composing) {
        TransferComposer(state, branches, vm, onClose = { composing = false })
    }
}

/**
 * associate keeps the last entry when two places share a placeId.
 */
private fun branchesOf(places: List<TillPlace>): Map<String, String> =
    places.associate { it.placeId to it.placeName }

@Composable
private fun TransferSection(
    title: String,
    rows: List<Transfer>,
    empty: String,
    state: TransfersUiState,
    names: Map<String, String>,
    may: Boolean,
    vm: TransfersViewModel,
) {
    SectionCard(title, Modifier.fillMaxWidth(), icon = AlokeIcon.Transfer) {
        // An empty list shows the supplied empty text instead of an empty card body.
        if (rows.isEmpty()) {
            Text(empty, color = Palette.muted, style = PosType.bodyM)
        } else {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                rows.forEach { row -> TransferCard(row, state, names, may, vm) }
            }
        }
    }
}

@Composable
private fun TransferCard(
    row: Transfer,
    state: TransfersUiState,
    names: Map<String, String>,
    may: Boolean,
    vm: TransfersViewModel,
) {
    // The card names the far side: the destination for outgoing rows and the source for incoming
    // ones.
    val other = if (row.isOutgoing) row.toPlaceId else row.fromPlaceId
    Column(
        Modifier
            .fillMaxWidth()
            .clip(RoundedCornerShape(14.dp))
            .background(Palette.surface2)
            .padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // isSent is checked first, so a row flagged both sent and received reads as on the
            // way. A row with neither flag reads as draft. The chip is highlighted only while the
            // transfer is on the way.
            Chip(
                label = stringResource(
                    when {
                        row.isSent -> R.string.ix_transfer_on_the_way
                        row.isReceived -> R.string.ix_transfer_received_word
                        else -> R.string.ix_transfer_draft
                    },
                ),
                selected = row.isSent,
            )
            Spacer(Modifier.width(8.dp))
            Box(Modifier.weight(1f)) {
                // An unknown place id, or one with a blank name, is shown as the raw id.
                Text(
                    names[other]?.takeIf { it.isNotBlank() } ?: other,
                    style = PosType.labelM.copy(fontSize = PosType.bodyM.fontSize),
                    color = Palette.ink,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            Spacer(Modifier.width(8.dp))
            val rules = InventoryRules
            // short returns null when there is nothing to show, and then the timestamp is omitted.
            // The Arabic flag comes from the current locale state.
            val lastAt = rules.short(row.lastAt, arabic = LocalLocaleState.current.isArabic)
            if (lastAt != null) {
                Ltr { Text(lastAt, color = Palette.muted, style = PosType.smallM.tabular()) }
            }
        }
        // A null or blank note adds no line.
        row.note?.takeIf { it.isNotBlank() }?.let {
            Text(it, color = Palette.muted, style = PosType.smallM)
        }
        // Each line shows the item name resolved through the UI state and the quantity formatted
        // by MenuFormat.qty.
        row.lines.forEach { line ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(Modifier.weight(1f)) {
                    Text(
                        state.itemName(line.stockItemId),
                        color = Palette.ink,
                        style = PosType.smallM,
                    )
                }
                Spacer(Modifier.width(8.dp))
                Ltr { Text(MenuFormat.qty(line.qty), color = Palette.ink, style = PosType.labelM.tabular()) }
            }
        }
        // The button needs both the screen permission and a row that allows an action. maySend
        // wins the label when both are true, and vm.act receives the whole row. While the row's id
        // is in state.working, only this button is disabled and shows progress, which blocks
        // repeat taps on that row while other rows stay usable.
        if (may && (row.maySend || row.mayReceive)) {
            val working = row.id in state.working
            PrimaryButton(
                text = stringResource(
                    if (row.maySend) R.string.ix_transfer_send else R.string.ix_transfer_receive,
                ),
                onClick = { vm.act(row) },
                modifier = Modifier.fillMaxWidth().padding(top = 6.dp),
                enabled = !working,
                loading = working,
            )
            // The explanatory caption appears only under Send, not under Receive.
            if (row.maySend) {
                Text(
                    stringResource(R.string.ix_transfer_send_note),
                    color = Palette.muted,
                    style = PosType.caption,
                )
            }
        }
    }
}

@Composable
private fun TransferComposer(
    state: TransfersUiState,
    branches: List<TillPlace>,
    vm: TransfersViewModel,
    onClose: () -> Unit,
) {
    // The MutableState object itself is kept because BranchListContent receives it and writes the
    // chosen place id. toPlaceId reads and writes that same state.
    val toPlace = remember { mutableStateOf("") }
    var toPlaceId by toPlace
    var note by remember { mutableStateOf("") }
    var search by remember { mutableStateOf("") }
    // What the operator typed, per item id. Kept as text so a half-typed value survives.
    val quantities = remember { mutableStateMapOf<String, String>() }
    // `created` as it was when the composer opened; once it moves on, the sheet closes itself.
    val createdAtOpen = remember { state.created }
    // The effect restarts whenever created changes. Example: the sheet opens at 3 and a successful
    // save moves created to 4, so it closes. The first run sees 3 against 3 and stays open.
    LaunchedEffect(state.created) { if (state.created > createdAtOpen) onClose() }

    // Lines are rebuilt from a snapshot of the text map on every recomposition. How text becomes
    // quantities, and which entries are dropped, is up to InventoryRules.transferLines.
    val lines = InventoryRules.transferLines(quantities.toMap())
    // Saving needs a destination, at least one resulting line, and no save already in flight.
    val ready = toPlaceId.isNotBlank() && lines.isNotEmpty() && !state.saving
    val term = search.trim()
    // The trimmed term matches the name or SKU, ignoring case. A null SKU is treated as empty
    // text, and a blank term shows every item.
    val shown =
        if (term.isEmpty()) state.items
        else state.items.filter { item ->
            item.name.contains(term, ignoreCase = true) ||
                (item.sku ?: "").contains(term, ignoreCase = true)
        }

    // Both dismissal paths are ignored while saving, so the sheet cannot vanish mid-request.
    LocalizedSheet(
        onDismiss = { if (!state.saving) onClose() },
        fullscreen = true,
        onBlocked = { if (!state.saving) onClose() },
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(start = 16.dp, end = 16.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            SheetHead(
                title = stringResource(R.string.ix_transfer_new),
                action = stringResource(R.string.cancel),
                enabled = !state.saving,
                onClose = onClose,
            )

            SectionCard(stringResource(R.string.ix_transfer_to_which), Modifier.fillMaxWidth(), icon = AlokeIcon.Transfer) {
                // Never the branch you are shipping from; with no other branch, the card says so.
                BranchListContent(branches, state, toPlace)(this)
            }

            SectionCard(
                stringResource(R.string.ix_transfer_what_goes),
                Modifier.fillMaxWidth(),
                icon = AlokeIcon.Stock,
                hint = stringResource(R.string.ix_transfer_what_goes_note),
            ) {
                LoyaltyTextField(
                    value = search,
                    onValueChange = { search = it },
                    modifier = Modifier.fillMaxWidth(),
                    singleLine = true,
                )
                shown.forEach { item ->
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Box(Modifier.weight(1f)) {
                            Text(item.name, color = Palette.ink, style = PosType.smallM)
                        }
                        Spacer(Modifier.width(8.dp))
                        // The raw text is stored as typed, with no filtering here. A missing entry
                        // shows as an empty field.
                        LoyaltyTextField(
                            value = quantities[item.id] ?: "",
                            onValueChange = { quantities[item.id] = it },
                            modifier = Modifier.width(96.dp),
                            singleLine = true,
                            enabled = !state.saving,
                        )
                    }
                }
            }

            LoyaltyTextField(
                value = note,
                onValueChange = { note = it },
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.ix_transfer_note)) },
                placeholder = { Text(stringResource(R.string.ix_transfer_note_hint)) },
                singleLine = true,
                enabled = !state.saving,
            )

            // Compose failures appear inside the sheet, separate from the screen-level error
            // banner.
            state.composeError?.let { InvRefusal(it) }

            // A blank note is sent as null. The button does not close the sheet itself; closing
            // waits for created to advance.
            PrimaryButton(
                text = stringResource(R.string.ix_transfer_save_draft),
                onClick = {
                    vm.createTransfer(lines, note.ifBlank { null }, toPlaceId)
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = ready,
                loading = state.saving,
            )
            Text(
                stringResource(R.string.ix_transfer_draft_note),
                color = Palette.muted,
                style = PosType.caption,
            )
        }
    }
}

/** Sheet title row with a close action on the far side. */
@Composable
fun SheetHead(title: String, action: String, enabled: Boolean = true, onClose: () -> Unit) {
    // The weighted spacer pushes the action to the far end of the row.
    Row(
        Modifier.fillMaxWidth().padding(top = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(title, color = Palette.ink, style = PosType.titleM)
        Spacer(Modifier.weight(1f))
        // A minimum height of 44dp keeps the tap target usable. When disabled, the box ignores
        // clicks and the label turns muted.
        Box(
            Modifier
                .heightIn(min = 44.dp)
                .clip(RoundedCornerShape(10.dp))
                .clickable(enabled = enabled, role = Role.Button, onClick = onClose)
                .padding(horizontal = 8.dp),
            contentAlignment = Alignment.Center,
        ) {
            Text(
                action,
                color = if (enabled) Palette.accent else Palette.muted,
                style = PosType.button,
            )
        }
    }
}
