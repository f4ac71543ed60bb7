/*
 * Fetches three lists for the place and writes them into the shared state in a single update, so
 * the lists and flags change together. The three lists are fetched in the coroutine started by
 * launchForAccount.
 */
package com.tornenex.pos.ui.inventory

import android.app.Application
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.launchForAccount
import kotlinx.coroutines.flow.update

/** Loads the suppliers, purchase orders and goods receipts of a place. */
class PurchasingListViewModel(app: Application, placeId: String) :
    PlaceViewModel<PurchasingListUiState>(app, placeId, { PurchasingListUiState() }) {

    fun load() {
        // A call made while a load is pending returns at once, so only one fetch runs at a time.
        if (_state.value.loading) return
        _state.update { it.copy(loading = true) }
        launchForAccount(viewModelScope) {
            val suppliers = repo.pos.suppliers(placeId)
            val orders = repo.pos.purchaseOrders(placeId)
            val receipts = repo.pos.goodsReceipts(placeId)
            // The first Error in the order suppliers, orders, receipts supplies the shown message.
            val failure = listOf(suppliers, orders, receipts).filterIsInstance<ApiResult.Error>().firstOrNull()
            _state.update {
                if (failure != null || suppliers !is ApiResult.Success ||
                    orders !is ApiResult.Success || receipts !is ApiResult.Success) {
                    // The previous lists and the loaded flag are kept. Error becomes null when a
                    // result is neither an Error nor a Success.
                    it.copy(loading = false, error = failure?.message)
                } else {
                    it.copy(
                        loading = false, loaded = true, error = null,
                        suppliers = suppliers.data.suppliers,
                        orders = orders.data.purchaseOrders,
                        receipts = receipts.data.goodsReceipts,
                    )
                }
            }
        }
    }
}
