package com.tornenex.pos.ui.screens

import android.app.Application
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.tornenex.pos.R
import com.tornenex.pos.data.PreOrderAct
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PosViewModelFactory
import com.tornenex.pos.ui.PreOrdersViewModel
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.EmptyStateView
import com.tornenex.pos.ui.components.LoadingView
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.PosTopBar
import com.tornenex.pos.ui.components.SuccessHapticOnSettle
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.manage.PreOrderLook

/**
 * onMenu is accepted but this screen does not use it.
 */
@Composable
fun PreOrdersScreen(place: TillPlace, onMenu: (() -> Unit)?) {
    val context = LocalContext.current
    // The factory needs the Application, so the context is narrowed to its application context
    // rather than the activity.
    val vm: PreOrdersViewModel =
        viewModel(factory = PosViewModelFactory(context.applicationContext as Application))
    val state by vm.state.collectAsStateWithLifecycle()

    // The car-pause flag is part of the start key, so a place whose pause capability changes
    // restarts the feed even if the place id stays the same.
    val car = PreOrderLook.canPauseCars(place)
    LaunchedEffect(place.placeId, car) { vm.start(place.placeId, car) }
    // Releases the view model's feed when the place changes or the screen leaves.
    DisposableEffect(place.placeId) {
        onDispose { onPreOrdersDispose(vm) }
    }

    // One haptic watcher per kind of action: pre-order acts track the busy id set, car pauses
    // track a single flag, so each settles on its own.
    SuccessHapticOnSettle(busy = state.busy.isNotEmpty(), error = state.error != null)
    SuccessHapticOnSettle(busy = state.carBusy, error = state.error != null)

    Column(Modifier.fillMaxSize()) {
        PosTopBar(
            title = stringResource(R.string.preorders_title),
            actions = {
                PosIconButton(
                    icon = AlokeIcon.Refresh,
                    contentDescription = stringResource(R.string.refresh),
                    onClick = { vm.refresh(place.placeId) },
                    modifier = Modifier.testTag("preorders.refresh"),
                )
            },
            subtitle = stringResource(R.string.preorders_hint),
        )

        // The error banner sits above the list, so rows already loaded stay visible while a retry
        // runs.
        state.error?.let {
            ErrorBanner(
                message = it,
                modifier = Modifier.padding(24.dp).testTag("preorders.error"),
                onRetry = { vm.refresh(place.placeId) },
                retryLabel = stringResource(R.string.refresh),
            )
        }

        val carState = state.car
        // The car bar needs all three: the place allows pausing, a car state has arrived, and the
        // look rules say it should be drawn.
        if (car && carState != null && PreOrderLook.drawsCarBar(carState)) {
            CarBar(
                car = carState,
                busy = state.carBusy,
                onPause = { until -> vm.pauseCars(place.placeId, until) },
                onResume = { vm.pauseCars(place.placeId, null, resume = true) },
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
            )
        }

        when {
            // The spinner shows only while nothing has been loaded yet.
            state.loading && state.rows.isEmpty() -> LoadingView()
            // An empty list after loading finishes, or with an error shown above, falls to the
            // empty state instead of the spinner.
            state.rows.isEmpty() -> EmptyStateView(
                icon = AlokeIcon.Preorders,
                title = stringResource(R.string.pq_empty_title),
                modifier = Modifier.weight(1f).testTag("preorders.empty"),
                subtitle = stringResource(R.string.pq_empty_body),
            )
            else -> LazyVerticalGrid(
                columns = GridCells.Adaptive(300.dp),
                modifier = Modifier.weight(1f),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // Rows are keyed by pre-order id so a card keeps its place and state when the list
                // reorders or refreshes; ids must be unique within the list.
                items(
                    state.rows,
                    key = { it.preOrder.id },
                ) { row ->
                    PreOrderCard(
                        row = row,
                        placeIsTable = place.isTable,
                        busy = row is RowState.Ready && row.preOrder.id in state.busy,
                        nowMs = state.nowMs,
                        onMarkArrived = { vm.act(place.placeId, row.preOrder, PreOrderAct.ARRIVED) },
                        onSeatAndOpen = { vm.act(place.placeId, row.preOrder, PreOrderAct.ARRIVED, openTab = true) },
                        onSeat = { vm.act(place.placeId, row.preOrder, PreOrderAct.SEATED) },
                        onOpenTab = { vm.act(place.placeId, row.preOrder, PreOrderAct.TAB_OPENED) },
                        onNoShow = { vm.askNoShow(row.preOrder.id) },
                    )
                }
            }
        }
    }

    // A no-show is recorded only after the sheet confirms it.
    state.confirmNoShow?.let { order ->
        NoShowSheet(onConfirm = { vm.act(place.placeId, order, PreOrderAct.NO_SHOW) }, onDismiss = vm::dismissNoShow)
    }
}
