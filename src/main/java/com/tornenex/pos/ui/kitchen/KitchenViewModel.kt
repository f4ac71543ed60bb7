package com.tornenex.pos.ui.kitchen

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.KitchenRouting
import com.tornenex.pos.data.LiveHub
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.util.Printer
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Kitchen view model.
 *
 * Owns the ticket board, the live subscription, and the once-per-second
 * elapsed-time tick, and binds the network doors ([KitchenDoors]).
 */
class KitchenViewModel(
    app: Application,
    private val repo: PosRepository,
) : AndroidViewModel(app) {

    private val doors = KitchenDoors(repo.tokenStore, repo.device)

    private val _state = MutableStateFlow(KitchenUiState())
    val state: StateFlow<KitchenUiState> = _state.asStateFlow()

    /**
     * Seconds since the board was last fetched, ticking once a second.
     *
     * Drift is **incremented**, never recomputed from a captured wall clock,
     * and is reset to zero whenever a fetch succeeds.
     */
    private val _drift = MutableStateFlow(0)
    val drift: StateFlow<Int> = _drift.asStateFlow()

    private var live: Job? = null
    private var clock: Job? = null
    /** The place the subscription is bound to (if any). */
    private var placeId: String? = null
    /** The account session the VM's state was captured under. */
    private var mark: AccountScope.SessionMark? = null

    /**
     * Binds the view to [placeId] and restarts the live subscription, the
     * section read and the elapsed-time tick.
     *
     * The board is wiped only if it belongs to a different view than the one
     * being asked for: the view is the place *and* the signed-in account
     * session. If the view is the one already held, the state is carried over.
     */
    fun start(placeId: String) {
        // Cancelling first means a second start never leaves two live collectors or two tick loops
        // running against the same state.
        stop()
        // The board is kept only when both the place matches and the session captured at the last
        // start is still current; a null mark (first start) always counts as a different view and
        // wipes.
        val held = this.placeId == placeId && mark?.isCurrent() == true
        if (!held) {
            _state.value = KitchenUiState()
            _drift.value = 0
        }
        this.placeId = placeId
        // Captured after the wipe decision so the next start compares against the session this
        // board was built under.
        this.mark = AccountScope.session
        // Seed the stations from the device's saved copy for this place.
        _state.update { it.copy(stations = repo.device.kitchenStations(placeId)) }

        live = viewModelScope.launchForAccount {
            LiveHub.changes(setOf("orders")).collect { refresh() }
        }
        // The section list is not on any ticket; read it once per view.
        viewModelScope.launchForAccount { loadSections(placeId) }
        clock = viewModelScope.launch {
            while (isActive) {
                // Drift counts ticks, so a suspended or throttled loop under-counts rather than
                // jumping; a successful load resets it to zero.
                delay(1_000)
                _drift.update { it + 1 }
            }
        }
    }

    fun stop() {
        live?.cancel(); live = null
        clock?.cancel(); clock = null
    }

    /** Re-reads the board for the current place. */
    fun refresh() {
        // With no place bound yet, live changes and manual refreshes are ignored.
        val placeId = this.placeId ?: return
        viewModelScope.launchForAccount { load(placeId) }
    }

    private suspend fun load(placeId: String) {
        _state.update { it.copy(loading = true) }
        val r = doors.tickets(placeId)
        // A board read, or its failure, for a place the view has since left is not shown.
        if (this.placeId != placeId) return
        when (r) {
            is ApiResult.Success -> {
                // Fresh board: restart the elapsed-time count.
                _drift.value = 0
                _state.update { it.copy(
                    tickets = r.data,
                    loading = false,
                    error = null,
                ) }
            }
            is ApiResult.Error -> _state.update { it.copy(loading = false, error = r.message) }
        }
    }

    private suspend fun loadSections(placeId: String) {
        when (val r = repo.pos.shop(placeId)) {
            is ApiResult.Success -> r.data?.let { shop ->
                // Record the shop's sections on the device and in the state.
                repo.device.noteKitchenStations(shop)
                // This replaces the seeded stations, so the server's sections win over the saved
                // copy once they arrive.
                if (this.placeId == placeId) _state.update { it.copy(stations = shop.sections) }
            }
            is ApiResult.Error -> Unit
        }
    }

    /** Serves every clearable ticket in one request. */
    fun serveAll() {
        val placeId = this.placeId ?: return
        val ids = _state.value.clearable.map { it.id }
        // The servingAll flag is checked and set on the calling thread before launching, so a
        // double tap sends one request; an empty clearable list sends none.
        if (ids.isEmpty() || _state.value.servingAll) return
        _state.update { it.copy(servingAll = true) }
        viewModelScope.launchForAccount {
            when (val r = doors.serveAll(placeId, ids)) {
                is ApiResult.Success -> {
                    // Report how many were served, then re-read the board.
                    _state.update { it.copy(bumped = it.bumped + 1, servingAll = false, servedAll = r.data.served) }
                    // The count of served tickets is shown first, then load re-reads the board and
                    // resets drift on success.
                    load(placeId)
                }
                is ApiResult.Error -> _state.update { it.copy(servingAll = false, error = r.message) }
            }
        }
    }

    /**
     * Advance one ticket to its next status. The ticket is marked busy while
     * the request is in flight, and the board is re-read on success.
     */
    fun bump(ticket: KitchenPassTicket) {
        val placeId = this.placeId ?: return
        // A status with no next step (null) is not sent at all and leaves busy untouched.
        val next = KitchenPassRules.next(ticket.status) ?: return
        // A ticket already in busy is ignored, so repeated taps while its request is in flight
        // send at most one bump per ticket.
        if (ticket.id in _state.value.busy) return
        _state.update { it.copy(busy = it.busy + ticket.id) }
        viewModelScope.launchForAccount {
            when (val r = doors.bump(ticket.id, next)) {
                is ApiResult.Success -> {
                    // busy is cleared on both outcomes; otherwise a failed request would leave the
                    // ticket locked until the view is restarted.
                    _state.update { it.copy(busy = it.busy - ticket.id, bumped = it.bumped + 1) }
                    load(placeId)
                }
                is ApiResult.Error -> _state.update { it.copy(busy = it.busy - ticket.id, error = r.message) }
            }
        }
    }

    /**
     * Reprint one ticket on the printer routed for its station. With no
     * printer target, a [KitchenPrintFault.NoPrinter] fault is reported.
     */
    fun print(ticket: KitchenPassTicket) {
        // The previous fault is cleared up front so a successful reprint leaves no stale error
        // behind.
        _state.update { it.copy(printFault = null) }
        // Routing uses the stations currently in state, which may still be the device's seeded
        // copy if the section read has not finished.
        val target = KitchenRouting.target(ticket.station, _state.value.stations, repo.device.kitchenTarget)
        if (target == null) {
            _state.update { it.copy(printFault = KitchenPrintFault.NoPrinter) }
            return
        }
        // The width is read before launching so the request uses the target resolved at tap time.
        val width = target.widthMm
        viewModelScope.launchForAccount {
            // The server renders the ticket for the printer's paper width.
            when (val rendered = repo.pos.kitchenTicketBytes(ticket.id, width)) {
                is ApiResult.Success -> {
                    // Any outcome other than Sent is reported as a printer fault.
                    if (Printer.send(target.host, target.port, rendered.data) !is Printer.Outcome.Sent) {
                        _state.update { it.copy(printFault = KitchenPrintFault.PrinterFailed) }
                    }
                }
                is ApiResult.Error -> _state.update {
                    it.copy(printFault = KitchenPrintFault.Server(rendered.message))
                }
            }
        }
    }

    override fun onCleared() {
        // Only the live and tick jobs are cancelled explicitly; the remaining launches end with
        // viewModelScope itself.
        stop()
        super.onCleared()
    }

    companion object {
        /** Factory that injects the application context plus the shared repository. */
        fun factory(app: Application): ViewModelProvider.Factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                KitchenViewModel(app, PosRepository.get(app)) as T
        }
    }
}
