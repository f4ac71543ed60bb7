/*
 * Holds the reorder list for one place in a single StateFlow and runs the mark-ordered and cancel
 * writes against it. load fetches the page and drops the answer if another place has been loaded
 * since. markOrdered and cancel both take the busy slot, call the server, then pass the result to
 * written. written frees the slot and either sets a notice and reloads, or shows the error. Only
 * one write runs at a time: a call made while busy is set returns without doing anything.
 */
package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.OrderedBody
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.ReorderPage
import com.tornenex.pos.data.ReorderRow
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.data.toWireDecimal
import com.tornenex.pos.util.LocaleState
import com.tornenex.pos.util.storedAppLang
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** The reorder list of one place; [busy] is the stock item whose mark is being written. */
data class ReorderUiState(
    val placeId: String? = null,
    val page: ReorderPage? = null,
    val error: String? = null,
    val busy: String? = null,
    val notice: ReorderNotice? = null,
)

/** Reads the reorder list and marks items ordered or cancels the mark. */
class ReorderViewModel(app: Application, private val repo: PosRepository) : AndroidViewModel(app) {
    private val _state = MutableStateFlow(ReorderUiState())
    val state: StateFlow<ReorderUiState> = _state.asStateFlow()

    fun load(placeId: String) {
        // placeId is set before the fetch so the guard in each branch below can spot a stale
        // answer; the old page stays on screen until the new one arrives.
        _state.update { it.copy(placeId = placeId, error = null) }
        viewModelScope.launchForAccount {
            when (val r = repo.pos.reorder(placeId)) {
                is ApiResult.Success -> _state.update { if (it.placeId == placeId) it.copy(page = r.data) else it }
                is ApiResult.Error -> _state.update { if (it.placeId == placeId) it.copy(error = r.message) else it }
            }
        }
    }

    /** Records that [row] was ordered, [qty] when typed; [done] runs once it is recorded. */
    fun markOrdered(placeId: String, row: ReorderRow, qty: Double?, done: () -> Unit) {
        // busy acts as a one-write-at-a-time lock, checked and set before the coroutine is
        // launched.
        if (_state.value.busy != null) return
        _state.update { it.copy(busy = row.stockItemId, error = null) }
        viewModelScope.launchForAccount {
            // A null qty sends an OrderedBody with no quantity; a typed one goes through
            // toWireDecimal first.
            val r = repo.pos.markOrdered(placeId, row.stockItemId, OrderedBody(qty = qty?.let(::toWireDecimal)))
            written(placeId, r, ReorderNotice.Ordered(row.name(arabic())))
            // done runs only after written has cleared busy and started the reload, and never
            // after an error.
            if (r is ApiResult.Success) done()
        }
    }

    /** Takes the ordered mark off [row]. */
    fun cancel(placeId: String, row: ReorderRow) {
        if (_state.value.busy != null) return
        _state.update { it.copy(busy = row.stockItemId, error = null) }
        viewModelScope.launchForAccount {
            written(placeId, repo.pos.cancelOrdered(placeId, row.stockItemId), ReorderNotice.Unordered(row.name(arabic())))
        }
    }

    fun clearNotice() = _state.update { it.copy(notice = null) }

    /** Notices name the item in the app's language. */
    private fun arabic() = storedAppLang(getApplication()) == LocaleState.DEFAULT_LANG

    private fun written(placeId: String, r: ApiResult<*>, notice: ReorderNotice) {
        when (r) {
            is ApiResult.Success -> {
                _state.update { it.copy(busy = null, notice = notice) }
                // The list is reloaded from the server rather than patched locally, so the row
                // shows whatever the server now holds.
                load(placeId)
            }
            is ApiResult.Error -> _state.update { it.copy(busy = null, error = r.message) }
        }
    }
}
