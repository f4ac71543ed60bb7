package com.tornenex.pos.ui.shift

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.launchForAccount
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/**
 * Reports model — loads one report kind through `repo.pos.report`.
 *
 * This model owns its own state and tracks the loaded identity
 * (`placeId`, `kind`, `from`, `to`) with a generation counter: a
 * superseded response is dropped.
 */
class ReportsViewModel(
    app: Application,
    private val repo: PosRepository,
) : AndroidViewModel(app) {

    internal val _state = MutableStateFlow(ReportsUiState())
    val state: StateFlow<ReportsUiState> = _state.asStateFlow()

    /** Generation counter — each [load] takes a ticket; only the latest wins. */
    private var ticket = 0

    /**
     * The (place, kind, from, to) key currently shown — so re-loading the
     * same selection keeps the current body on screen.
     */
    internal var shown: String? = null

    private var job: Job? = null

    /**
     * Reset on account change.
     */
    init {
        viewModelScope.launch {
            // drop(1) skips the generation already current at start, so only a later account
            // change resets state.
            AccountScope.generation.drop(1).collect {
                shown = null
                _state.value = ReportsUiState()
            }
        }
    }

    fun load(placeId: String, kind: String, from: String, to: String) {
        val mine = ++ticket
        // Identity key, for example "p1|daily|2024-01-01|2024-01-02" for place p1, kind daily and
        // that range.
        val asked = "$placeId|$kind|$from|$to"
        if (shown != asked) {
            // Fresh selection: clear the old body so a slow/failed load can't
            // leave a different kind's numbers on screen.
            shown = null
            _state.update { it.copy(payload = null, error = null, unavailable = null) }
        }
        _state.update { it.copy(loading = true) }
        // Cancelling the old job also stops its pending report call; the ticket check covers a
        // response that has already arrived.
        job?.cancel()
        job = viewModelScope.launchForAccount {
            val r = repo.pos.report(placeId, kind, from, to)
            // A superseded load returns here without touching state, so its loading flag is left
            // for the newer load to clear.
            if (mine != ticket) return@launchForAccount
            when (r) {
                is ApiResult.Success -> {
                    shown = asked
                    val obj = r.data as JsonObject
                    // A successful body may carry an "unavailable" string.
                    val unavailable = (obj["unavailable"] as? JsonPrimitive)?.takeIf { it.isString }?.content
                    _state.update {
                        // Replaces the whole state rather than copying, so fields not set here
                        // return to their defaults.
                        ReportsUiState(payload = r.data as JsonObject, loading = false, error = null, unavailable = unavailable)
                    }
                }
                is ApiResult.Error -> {
                    // 404 = kind not served — show the "not available"
                    // state (payload null, unavailable set), not as a raw error.
                    val notServed = r.code == 404
                    // Clearing shown means the next load of this key starts blank again.
                    if (notServed) shown = null
                    // On other errors the previous payload stays on screen beside the error
                    // message.
                    _state.update {
                        it.copy(
                            loading = false,
                            payload = if (notServed) null else it.payload,
                            unavailable = if (notServed) r.message else null,
                            error = if (notServed) null else r.message,
                        )
                    }
                }
            }
        }
    }
}
