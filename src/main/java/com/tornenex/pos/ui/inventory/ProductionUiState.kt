package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Recipe

/** The production page: the recipes, the run in flight and the last finished run. */
data class ProductionUiState(
    val recipes: List<Recipe> = emptyList(),
    val loading: Boolean = false,
    val loaded: Boolean = false,
    val error: ApiResult.Error? = null,
    val saving: Boolean = false,
    /** When the last run finished; 0 before any. */
    val ranAt: Long = 0L,
    /** The recipe of the last run, for the notice; null when none is shown. */
    val ranName: String? = null,
) {
    /** The active recipes that make a stock item, the only ones a run can produce. */
    val runnable: List<Recipe> get() = recipes.filter { it.active && !it.outputStockItemId.isNullOrBlank() }
}
