/*
 * Fetches the report for one stock tab and merges it into the view model's shared state. Each tab
 * maps to its own repository call and state field. The scope parameter is never used in the body.
 * When the call finishes, the tab always leaves the loading set, and it joins the loaded set only
 * when no error came back.
 */
package com.tornenex.pos.ui.inventory

import com.tornenex.pos.data.ApiResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/** Loads one tab's report, then clears its loading flag and marks it loaded or records the error. */
internal class StockTabLoader(
    private val tab: StockTab,
    private val viewModel: AdvancedStockViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Stays null on success and for tabs that have no report, so those tabs still count as
        // loaded.
        var err: String? = null
        when (tab) {
            StockTab.ALL -> when (val r = viewModel.repo.pos.stockLevels(viewModel.placeId)) {
                is ApiResult.Success -> viewModel._state.update {
                    it.copy(levels = r.data.levels, valuation = r.data.valuation)
                }
                is ApiResult.Error -> err = r.message
            }
            StockTab.LOW -> when (val r = viewModel.repo.pos.lowStock(viewModel.placeId)) {
                is ApiResult.Success -> viewModel._state.update { it.copy(low = r.data.low) }
                is ApiResult.Error -> err = r.message
            }
            StockTab.EXPIRING -> when (val r = viewModel.repo.pos.expiringStock(viewModel.placeId)) {
                is ApiResult.Success -> viewModel._state.update { it.copy(expiring = r.data.lots) }
                is ApiResult.Error -> err = r.message
            }
            // Requests with limit 100, and the returned list replaces the stored movements.
            StockTab.MOVEMENTS -> when (val r = viewModel.repo.pos.stockMovements(viewModel.placeId, limit = 100)) {
                is ApiResult.Success -> viewModel._state.update { it.copy(movements = r.data.movements) }
                is ApiResult.Error -> err = r.message
            }
            else -> {}
        }
        viewModel._state.update {
            // A success also clears any error left by an earlier tab. A failure leaves the
            // previously stored data in place.
            if (err == null) it.copy(loading = it.loading - tab, loaded = it.loaded + tab, error = null)
            else it.copy(loading = it.loading - tab, error = err)
        }
    }
}
