package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.CarOrdersState
import com.tornenex.pos.data.LiveHub
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.PreOrder
import com.tornenex.pos.data.PreOrderAct
import com.tornenex.pos.data.PreOrderActResponse
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.util.HeaderBranch
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update

/**
 * Pre-orders control screen: keeps the place's reservation list up to date while visible,
 * runs the lifecycle actions, and owns the car stop/resume toggle and the no-show
 * confirmation. Each row's action buttons show their own busy state instead of freezing
 * the whole screen.
 */
class PreOrdersViewModel(app: Application, internal val repo: PosRepository) : AndroidViewModel(app) {

    internal val _state = MutableStateFlow(PreOrdersUiState())
    val state: StateFlow<PreOrdersUiState> = _state

    private var poll: Job? = null
    private var placeId: String? = null
    private var readsCar: Boolean = false

    init {
        // Clear everything when the account changes; drop(1) skips the current generation.
        AccountScope.generation.drop(1).onEach {
            _state.value = PreOrdersUiState()
            // Cancelling the listener and forgetting the place stops the old account's stream from
            // writing into the fresh state.
            poll?.cancel(); poll = null; placeId = null
            readsCar = false
        }.launchIn(viewModelScope)
    }

    /**
     * Entering the screen: listens for pre-order changes of [placeId]. Cars load only
     * when [readsCar]. Re-entering the SAME place keeps the last render instead of
     * resetting, but a DIFFERENT place resets first.
     */
    fun start(placeId: String, readsCar: Boolean) {
        // Cancel the previous listener first so only one change stream feeds this screen at a
        // time.
        poll?.cancel()
        // Same place keeps the old rows; state is only wiped when switching places, so stale rows
        // from another place never show.
        if (placeId != this.placeId) _state.value = PreOrdersUiState()
        this.placeId = placeId
        this.readsCar = readsCar
        poll = viewModelScope.launchForAccount {
            LiveHub.changes(setOf("preorders"))
                .collect(PreOrdersLiveReloader(this@PreOrdersViewModel, placeId))
        }
    }

    /**
     * Leaves the rows and placeId in place, so the next start for the same place renders
     * immediately.
     */
    fun stop() { poll?.cancel(); poll = null }

    fun refresh(placeId: String) {
        viewModelScope.launchForAccount { load(placeId) }
    }

    internal suspend fun load(placeId: String) {
        // Only signal "nobody yet" while there are no rows: a refresh keeps the rows on
        // screen instead of flashing an empty state.
        _state.update { it.copy(loading = it.rows.isEmpty()) }
        // A failed car read yields null rather than an error, so car trouble never raises the
        // banner or hides the pre-order rows.
        val car: CarOrdersState? = if (readsCar) {
            when (val c = repo.pos.carOrders(placeId)) {
                is ApiResult.Success -> c.data
                is ApiResult.Error -> null
            }
        } else null
        _state.update { it.copy(car = car) }
        when (val r = repo.pos.preOrders(placeId)) {
            is ApiResult.Success -> _state.update {
                it.copy(rows = r.data, loading = false, error = null, refusal = null)
            }
            // A failed refresh drops empty and names the cause for the header banner;
            // the last good rows stay on screen.
            is ApiResult.Error -> _state.update {
                it.copy(loading = false, error = r.message,
                    refusal = HeaderBranch.classify(r))
            }
        }
    }

    /**
     * New car orders pause toggle. The confirm sheet passes the minutes, the resume
     * button `resume = true`.
     */
    fun pauseCars(placeId: String, minutes: Int?, resume: Boolean = false) {
        // Pausing flags the toggle busy at once and clears any earlier error before the request
        // starts.
        _state.update { it.copy(carBusy = true, error = null) }
        viewModelScope.launchForAccount(CarOrdersPauseAction(resume, this, placeId, minutes))
    }

    fun askNoShow(order: PreOrder) {
        _state.update { it.copy(confirmNoShow = order) }
    }

    fun dismissNoShow() {
        _state.update { it.copy(confirmNoShow = null) }
    }

    fun act(placeId: String, order: PreOrder, act: PreOrderAct) {
        // A second tap while this row's request is in flight is ignored, so one reservation never
        // gets two concurrent actions; other rows stay usable.
        if (order.id in _state.value.busy) return
        // Opening an action also closes any no-show confirmation sheet and clears the previous
        // banner.
        _state.update { it.copy(busy = it.busy + order.id, error = null, confirmNoShow = null) }
        viewModelScope.launchForAccount {
            when (val r = repo.pos.preOrderAct(placeId, order.id, act)) {
                is ApiResult.Success -> {
                    noteOf(act, r.data)?.let { note ->
                        _state.update { it.copy(notes = it.notes + (order.id to note)) }
                    }
                    // Reload after a successful action so the row shows the server's new status
                    // rather than a locally guessed one.
                    load(placeId)
                }
                is ApiResult.Error -> _state.update {
                    it.copy(error = r.message, refusal = HeaderBranch.classify(r))
                }
            }
            // Runs after both outcomes, so the row's buttons always unlock, including after the
            // reload on success.
            _state.update { it.copy(busy = it.busy - order.id) }
        }
    }

    companion object {
        const val POLL_MS = 10_000L

        /** The note a successful action leaves on its reservation, or null when there is
         *  nothing to show. */
        fun noteOf(act: PreOrderAct, out: PreOrderActResponse): PreOrderNote? = when (act) {
            PreOrderAct.REMIND -> PreOrderNote(
                PreOrderNote.Kind.REMIND, sent = out.sent, reason = out.reason,
                remindsLeft = out.remindsLeft,
            )
            // A delivery only leaves a note when it earned a positive delta; zero or missing
            // earnings show nothing.
            PreOrderAct.DELIVER -> out.earned?.takeIf { it.delta > 0 }?.let {
                PreOrderNote(PreOrderNote.Kind.DELIVERED, earnedDelta = it.delta, earnedBalance = it.balance)
            }
            else -> null
        }
    }
}
