package com.tornenex.pos.ui.inventory

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Recipe
import com.tornenex.pos.data.launchForAccount
import kotlinx.coroutines.flow.update

/**
 * View-model for the recipes list: loads the place's recipes and fetches each
 * recipe's cost on demand, cached per recipe id in [RecipesListUiState.costs].
 *
 *  - Costs load lazily, one recipe at a time, through [loadCost].
 *  - [reloadCost] clears one recipe's entry first so its cost visibly re-loads.
 */
class RecipesListViewModel(
    app: Application, placeId: String,
) : PlaceViewModel<RecipesListUiState>(app, placeId, { RecipesListUiState() }) {

    /** Replace the list with the place's recipes, dropping all cached costs. */
    fun load() {
        // A load already in flight makes further calls no-ops until it finishes.
        if (_state.value.loading) return
        _state.update { it.copy(loading = true) }
        launchForAccount(viewModelScope) {
            val r = repo.pos.recipes(placeId)
            if (r is ApiResult.Success)
                _state.update {
                    it.copy(
                        recipes = r.data.recipes, loading = false,
                        loaded = true, error = null, costs = emptyMap(),
                    )
                }
            else if (r is ApiResult.Error)
                // An error keeps the previous recipes and cached costs; only the message changes.
                _state.update { it.copy(loading = false, error = r.message) }
        }
    }

    /** Fetch one recipe's cost if not already cached. */
    fun loadCost(recipe: Recipe) {
        if (_state.value.costs.containsKey(recipe.id)) return // already cached or in flight
        if (recipe.components.isEmpty()) {                   // no ingredients → nothing to cost
            _state.update { it.copy(costs = it.costs + (recipe.id to CostState.Empty)) }
            return
        }
        // Marking Loading before launching makes a second call for the same recipe return at the
        // cached check, so only one fetch runs per id.
        _state.update { it.copy(costs = it.costs + (recipe.id to CostState.Loading)) }
        launchForAccount(viewModelScope) {
            val r = doors.recipeCost(recipe.id, placeId)
            // A positive unit cost is required for Ready; a null or zero cost, like an error,
            // becomes Unavailable.
            val next: CostState = when (r) {
                is ApiResult.Success ->
                    if ((r.data.unitCost ?: 0.0) > 0.0) CostState.Ready(r.data)
                    else CostState.Unavailable
                is ApiResult.Error -> CostState.Unavailable
            }
            _state.update { it.copy(costs = it.costs + (recipe.id to next)) }
        }
    }

    /** Drop ONE recipe's cached cost and re-fetch it, without reloading the whole list. */
    fun reloadCost(recipe: Recipe) {
        // Removing the entry first is what lets loadCost pass its cached check and fetch again.
        _state.update { it.copy(costs = it.costs - recipe.id) }
        loadCost(recipe)
    }
}
