package com.tornenex.pos.ui.inventory

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.launchForAccount
import java.math.BigDecimal
import kotlinx.coroutines.flow.update

/** The transfers of one place: both directions, a new transfer, and sending or receiving one. */
class TransfersViewModel(app: Application, placeId: String) :
    PlaceViewModel<TransfersUiState>(app, placeId, { TransfersUiState() }) {

    /** Reads the transfers and the stock items that name their lines. */
    fun load() {
        if (_state.value.loading) return
        _state.update { it.copy(loading = true, error = null) }
        launchForAccount(viewModelScope) {
            val items = repo.pos.stockItems(placeId)
            when (val r = doors.transfers(placeId)) {
                is ApiResult.Success -> _state.update {
                    it.copy(loading = false, loaded = true, rows = r.data.transfers,
                        items = (items as? ApiResult.Success)?.data?.items ?: it.items)
                }
                is ApiResult.Error -> _state.update { it.copy(loading = false, error = r) }
            }
        }
    }

    fun clearDone() = _state.update { it.copy(done = null) }

    /** A fresh composer: an earlier refusal is cleared. */
    fun startCompose() = _state.update { it.copy(composeError = null) }

    /** Saves a draft transfer of [lines] (item id and quantity) to [toPlaceId]. */
    fun createTransfer(lines: List<Pair<String, BigDecimal>>, note: String?, toPlaceId: String) {
        if (_state.value.saving) return
        _state.update { it.copy(saving = true, composeError = null) }
        launchForAccount(viewModelScope) {
            val body = TransferBody(toPlaceId, note?.trim().orEmpty(), lines.map { (id, q) -> TransferLineIn(id, InventoryRules.wire(q)) })
            when (val r = doors.createTransfer(placeId, body)) {
                is ApiResult.Success -> {
                    _state.update { it.copy(saving = false, created = System.currentTimeMillis()) }
                    load()
                }
                is ApiResult.Error -> _state.update { it.copy(saving = false, composeError = r) }
            }
        }
    }

    /** Sends an outgoing draft, or receives an incoming sent transfer; any other row is left alone. */
    fun act(row: Transfer) {
        val verb = when {
            row.maySend -> "send"
            row.mayReceive -> "receive"
            else -> return
        }
        if (row.id in _state.value.working) return
        _state.update { it.copy(working = it.working + row.id, error = null) }
        launchForAccount(viewModelScope) {
            val r = doors.transferAct(row.id, verb)
            _state.update {
                when (r) {
                    is ApiResult.Success -> it.copy(working = it.working - row.id,
                        done = if (verb == "send") TransferDone.SENT else TransferDone.RECEIVED)
                    is ApiResult.Error -> it.copy(working = it.working - row.id, error = r)
                }
            }
            if (r is ApiResult.Success) load()
        }
    }
}
