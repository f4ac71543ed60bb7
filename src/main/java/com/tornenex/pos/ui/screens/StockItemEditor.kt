package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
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
import androidx.activity.compose.BackHandler
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tornenex.pos.R
import com.tornenex.pos.data.DeactivateTarget
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.StockItemEditorViewModel
import com.tornenex.pos.ui.StockItemSaved
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.PosTopBar
import com.tornenex.pos.ui.components.rememberHaptics
import com.tornenex.pos.ui.design.Palette
import java.util.UUID

// ═════════════════════════════════════════════════════════════════════════
//  Screen shell
// ═════════════════════════════════════════════════════════════════════════

/**
 * Stock-item create / edit screen. A null [itemId] opens a new item,
 * a non-null one edits an existing item.
 */
@Composable
fun StockItemEditorScreen(
    place: TillPlace,
    itemId: String?,
    onClose: () -> Unit,
    /** Receives the saved result. */
    onSaved: (StockItemSaved) -> Unit,
) {
    val context = LocalContext.current
    // The application context is taken so the factory holds no reference to the activity.
    val application = context.applicationContext as Application
    val vm: StockItemEditorViewModel = viewModel(factory = PosViewModelFactory(application))
    val state by vm.state.collectAsStateWithLifecycle()

    // Open this route's item once per `opening` token.
    val opening = remember { UUID.randomUUID().toString() }
    LaunchedEffect(opening) {
        vm.open(opening, place.placeId, itemId)
    }

    // The state only counts once it belongs to this opening.
    val mine = state.opening == opening
    val haptics = rememberHaptics()

    // Report the save back and close once the save lands.
    LaunchedEffect(state.saved, mine) {
        // Keyed on both saved and mine, so a saved result left from an earlier opening is ignored
        // and only this opening's save reports back and closes once.
        if (mine) {
            state.saved?.let {
                haptics.success()
                onSaved(it)
                onClose()
            }
        }
    }

    // The system back gesture follows the on-screen close affordance —
    // nothing is lost mid-save.
    BackHandler(enabled = state.saving, onBack = StockItemEditorStockItemEditorScreenClosure3)
    BackHandler(enabled = !state.saving, onBack = onClose)

    // Whether the deactivate sheet is showing.
    var deactivating by remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Palette.bg),
    ) {
        PosTopBar(
            title = stringResource(if (state.isExisting) R.string.si_edit_the_item else R.string.si_new_stock_item),
            subtitle = if (state.isExisting && mine)
                (state.master.firstOrNull { it.id == state.itemId }?.name ?: state.nameAr)
                    .trim().takeIf { it.isNotEmpty() }
            else null,
            leading = {
                PosIconButton(onClose, enabled = !state.saving) { Icon(Icons.AutoMirrored.Filled.ArrowBack, null) }
            },
        )
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp)
                .padding(bottom = 28.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Column(
                modifier = Modifier
                    .widthIn(max = 560.dp)
                    .fillMaxWidth(),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                when {
                    // Parsed as !mine || (loading && !loaded); a reload after a successful load
                    // keeps the body showing instead of flashing the loading view.
                    !mine || state.loading && !state.loaded ->
                        LoadingView(message = stringResource(R.string.si_opening_the_item))
                    state.noId -> ErrorBanner(stringResource(R.string.si_this_item_arrived_without_an_id_so_it_cannot))
                    state.missing -> ErrorBanner(stringResource(R.string.si_this_item_is_no_longer_in_the_item_master))
                    // An error after the item already loaded falls through to the body, so the
                    // retry banner only replaces the editor when nothing loaded yet.
                    state.loadError != null && !state.loaded ->
                        ErrorBanner(
                            state.loadError!!,
                            actionLabel = stringResource(R.string.ix_try_again),
                            onAction = { vm.load() },
                        )
                    state.loaded -> EditorBody(
                        vm = vm,
                        state = state,
                        place = place,
                        onStop = remember { { deactivating = true } },
                    )
                }
            }
        }
    }

    // With a null itemId the sheet stays hidden even if deactivating is true, and the flag is not
    // reset here.
    if (deactivating) state.itemId?.let { stopId ->
        val stopping = DeactivateTarget(
            id = stopId,
            name = state.nameAr.trim(),
            nameEn = state.nameEn.trim().ifBlank { null },
            baseUnit = state.baseUnit,
        )
        // Every active item, this one included, as candidates.
        val candidates = state.master.filter { it.active }.map {
            DeactivateTarget(it.id, it.name, it.nameEn, it.baseUnit)
        }
        StockDeactivateSheet(
            stopping,
            candidates,
            { name -> vm.deactivated(name) },
            remember { { deactivating = false } },
        )
    }
}
