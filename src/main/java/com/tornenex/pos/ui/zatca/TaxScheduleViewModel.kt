package com.tornenex.pos.ui.zatca

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.launchForAccount
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Read-only view of a place's tax schedule ([TaxOverview]), loaded per place. `drop(1)` so the first
 * account-generation emission doesn't wipe a freshly loaded view; later account switches reset the state.
 */
class TaxScheduleViewModel(app: Application, private val repo: PosRepository) : AndroidViewModel(app) {

    private val doors = ZatcaDoors(repo.tokenStore, repo.device)

    private val _state = MutableStateFlow(TaxScheduleUiState()); val state = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // The first generation value is skipped, so only a later account switch clears the
            // state; without drop(1) the initial emission could blank a view that load has just
            // filled.
            AccountScope.generation.drop(1).collect { _state.value = TaxScheduleUiState() }
        }
    }

    fun load(placeId: String) {
        // loading is set before the launch, so the spinner shows even if the request never runs
        // for this account.
        _state.update { it.copy(loading = true) }
        viewModelScope.launchForAccount {
            // Success clears any earlier error, but Error keeps the previous overview on screen.
            when (val r = doors.taxSchedule(placeId)) {
                is ApiResult.Success -> _state.update { it.copy(overview = r.data, loading = false, error = null) }
                is ApiResult.Error -> _state.update { it.copy(error = r.message, loading = false) }
            }
        }
    }
}
