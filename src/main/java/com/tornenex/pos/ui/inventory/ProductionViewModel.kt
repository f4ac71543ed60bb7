/*
 * Reads a place's recipes and runs production through the inventory doors, keeping the results in
 * ProductionUiState. load and run each guard on their own flag, loading and saving, so a read and
 * a run can overlap but neither can start twice.
 */
package com.tornenex.pos.ui.inventory

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Recipe
import com.tornenex.pos.data.launchForAccount
import java.math.BigDecimal
import kotlinx.coroutines.flow.update

/** Production runs of one place: a recipe made [BigDecimal] batches at a time. */
class ProductionViewModel(app: Application, placeId: String) :
    PlaceViewModel<ProductionUiState>(app, placeId, { ProductionUiState() }) {

    fun load() {
        // A call made while a read is in flight is ignored.
        if (_state.value.loading) return
        _state.update { it.copy(loading = true, error = null) }
        launchForAccount(viewModelScope) {
            // On error, loaded and recipes stay as they were, so an earlier list stays shown
            // beside the error.
            when (val r = repo.pos.recipes(placeId)) {
                is ApiResult.Success -> _state.update { it.copy(loading = false, loaded = true, recipes = r.data.recipes) }
                is ApiResult.Error -> _state.update { it.copy(loading = false, error = r) }
            }
        }
    }

    // Only hides the notice; ranAt keeps the time of the last run.
    fun clearNotice() = _state.update { it.copy(ranName = null) }

    /** Runs [batches] of [recipe]: its components leave stock and its output comes in. */
    fun run(recipe: Recipe, batches: BigDecimal) {
        if (_state.value.saving) return
        // ranName is cleared at the start, so the previous run's notice is gone while this one
        // saves.
        _state.update { it.copy(saving = true, error = null, ranName = null) }
        launchForAccount(viewModelScope) {
            // batches goes through InventoryRules.wire; on success the wall-clock time and the
            // recipe name are stored for the notice.
            when (val r = doors.produce(placeId, ProductionBody(recipe.id, InventoryRules.wire(batches)))) {
                is ApiResult.Success -> _state.update { it.copy(saving = false, ranAt = System.currentTimeMillis(), ranName = recipe.name) }
                is ApiResult.Error -> _state.update { it.copy(saving = false, error = r) }
            }
        }
    }
}
