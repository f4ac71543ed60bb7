/*
 * Keeps the payables screen state: load fetches the ageing snapshot and then the bill list in one
 * coroutine, while filter stores a new status and refetches only the bills. fetchBills reads the
 * filter from the shared _state when it runs, so the filter update must come before the fetch.
 */
package com.tornenex.pos.ui.inventory

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.launchForAccount
import kotlinx.coroutines.flow.update

class PayablesViewModel(app: Application, placeId: String) :
    PlaceViewModel<PayablesUiState>(app, placeId, { PayablesUiState() }) {

    /** Loads the ageing snapshot and the bill list under the current filter; ignored while a load is running. */
    fun load() {
        if (_state.value.loading) return
        _state.update { it.copy(loading = true, error = null) }
        viewModelScope.launchForAccount {
            when (val r = doors.payablesAgeing(placeId)) {
                is ApiResult.Success -> _state.update { it.copy(ageing = r.data) }
                is ApiResult.Error -> _state.update { it.copy(error = r) }
            }
            // Runs even when the ageing call failed, so a bill error then replaces the ageing
            // error in state.
            fetchBills()
            _state.update { it.copy(loading = false, loaded = true) }
        }
    }

    /** Re-read the bill list under the chosen status filter. */
    fun filter(status: String?) {
        // An unchanged status, null included, triggers no refetch.
        if (_state.value.filter == status) return
        _state.update { it.copy(filter = status) }
        viewModelScope.launchForAccount { fetchBills() }
    }

    private suspend fun fetchBills() {
        when (val r = doors.supplierBills(placeId, _state.value.filter)) {
            is ApiResult.Success -> _state.update { it.copy(bills = r.data.bills) }
            is ApiResult.Error -> _state.update { it.copy(error = r) }
        }
    }
}
