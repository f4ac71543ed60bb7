/*
 * Holds the screen state for quick purchases at a place: the sheet's purchase rules, the place's
 * active inventory items, recording a purchase, listing quick purchases and stock receipts, and
 * attaching documents to either. Every method writes into one MutableStateFlow through update, and
 * each network call runs through launchForAccount on viewModelScope. Results land in success
 * fields or in the error, refusal or listError fields. The quick-purchase list and the receipts
 * list share listPlaceId, listLoading and listError, so switching place in either one clears both.
 */
package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.QuickPurchaseRules
import com.tornenex.pos.data.launchForAccount
import com.tornenex.pos.ui.components.SellerPaperState
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Quick purchase state.
 * Rules load when a sheet opens; items are cached per place.
 */
class QuickPurchaseViewModel(
    app: Application,
    val repo: PosRepository,
) : AndroidViewModel(app) {

    /**
     * Internal rather than private, so other code in the same module can read and update the state
     * directly. The public state exposes the same flow typed read-only.
     */
    internal val _state = MutableStateFlow(QuickPurchaseUiState())
    val state: StateFlow<QuickPurchaseUiState> = _state

    /** The seller's paperwork for [placeId]. */
    fun paper(placeId: String) = SellerPaperState(repo, placeId, viewModelScope)

    init {
        // React to account changes, skipping the generation current at creation.
        viewModelScope.launch {
            // Each generation emitted after the first is handed to a QuickPurchaseReset built on
            // this view model. Collection lasts until viewModelScope is cancelled when the view
            // model is cleared.
            AccountScope.generation.drop(1).collect(QuickPurchaseReset(this@QuickPurchaseViewModel))
        }
    }

    fun clearError() {
        _state.update { it.copy(refusal = null, error = null) }
    }

    fun openSheet(placeId: String) {
        // Rules are reset to QuickPurchaseRules(false, null) before the fetch, so a previous
        // place's rules never linger. If the shop call fails, those defaults stay and no error is
        // shown.
        _state.update { it.copy(rules = QuickPurchaseRules(false, null), recorded = null, error = null, refusal = null) }
        launchForAccount(viewModelScope) {
            when (val shop = repo.pos.shop(placeId)) {
                is ApiResult.Success -> _state.update {
                    it.copy(rules = shop.data.quickPurchaseRules)
                }
                is ApiResult.Error -> Unit
            }
        }
    }

    fun loadItems(placeId: String) {
        // The cache counts only when the place matches and the list is non-empty. A place whose
        // active items filter to nothing is fetched again on every call.
        if (_state.value.itemsPlaceId == placeId && _state.value.items.isNotEmpty()) return
        launchForAccount(viewModelScope) {
            when (val res = repo.pos.simpleInventory(placeId)) {
                is ApiResult.Success -> _state.update {
                    it.copy(
                        itemsPlaceId = placeId,
                        items = res.data.items.filter { item -> item.active },
                    )
                }
                is ApiResult.Error -> _state.update { it.copy(error = res.message) }
            }
        }
    }

    /** Loads the active items unless already cached for [placeId], then runs [then]. */
    fun ensureItems(placeId: String, then: () -> Unit) {
        // On a cache hit, then runs at once on the caller's thread. On a miss, it runs later
        // inside the coroutine, and only after a successful load.
        if (_state.value.itemsPlaceId == placeId && _state.value.items.isNotEmpty()) {
            then()
            return
        }
        launchForAccount(viewModelScope) {
            when (val res = repo.pos.simpleInventory(placeId)) {
                is ApiResult.Success -> {
                    _state.update {
                        it.copy(
                            itemsPlaceId = placeId,
                            items = res.data.items.filter { item -> item.active },
                            refusal = null,
                        )
                    }
                    then()
                }
                is ApiResult.Error -> _state.update { it.copy(refusal = res) }
            }
        }
    }

    fun record(
        placeId: String,
        amount: Double,
        description: String,
        boughtFrom: String?,
        lines: List<QuickLineDraft>,
        documentIds: List<String>,
        clientRef: String,
    ) {
        // A second call while saving is true is ignored. This method sets saving but never clears
        // it.
        if (_state.value.saving) return
        _state.update { it.copy(saving = true, error = null) }
        // The recorder carries every input plus this view model and the place, and runs as the
        // launched block.
        launchForAccount(
            viewModelScope,
            QuickPurchaseRecorder(
                amount, description, boughtFrom, lines, documentIds, clientRef, this, placeId,
            ),
        )
    }

    /** The list is bound to one place at a time — switching place drops what
     *  was loaded. */
    private fun bindList(placeId: String) {
        // A reload for the same place keeps the old list and receipts visible while listLoading is
        // true.
        if (_state.value.listPlaceId != placeId) {
            _state.update { it.copy(listPlaceId = placeId, list = null, receipts = null) }
        }
    }

    fun loadList(placeId: String, shiftId: String? = null, receipt: String? = null) {
        bindList(placeId)
        _state.update { it.copy(listLoading = true, listError = null) }
        launchForAccount(viewModelScope) {
            // shiftId and receipt are optional filters passed straight through; null means no
            // filter.
            when (val res = repo.pos.quickPurchases(placeId, shiftId, receipt)) {
                is ApiResult.Success -> _state.update {
                    it.copy(listLoading = false, list = res.data)
                }
                is ApiResult.Error -> _state.update {
                    it.copy(listLoading = false, listError = res.message)
                }
            }
        }
    }

    fun loadDetail(id: String) {
        // Detail is cleared first so the previous purchase is not shown while the new one loads.
        _state.update { it.copy(detail = null, error = null) }
        launchForAccount(viewModelScope) {
            when (val res = repo.pos.quickPurchase(id)) {
                is ApiResult.Success -> _state.update {
                    it.copy(detail = res.data.quickPurchase)
                }
                is ApiResult.Error -> _state.update { it.copy(error = res.message) }
            }
        }
    }

    fun attachToPurchase(id: String, ids: List<String>, then: () -> Unit) {
        _state.update { it.copy(saving = true, error = null) }
        launchForAccount(viewModelScope, ) {
            when (val res = repo.pos.attachQuickPurchaseDocuments(id, ids)) {
                is ApiResult.Success -> {
                    // Detail is replaced by the purchase returned from the attach call, so no
                    // separate reload is needed. then runs only on success.
                    _state.update { it.copy(saving = false, detail = res.data.quickPurchase) }
                    then()
                }
                is ApiResult.Error -> _state.update {
                    it.copy(saving = false, error = res.message)
                }
            }
        }
    }

    fun loadReceipts(placeId: String) {
        bindList(placeId)
        _state.update { it.copy(listLoading = true, listError = null) }
        launchForAccount(viewModelScope) {
            when (val res = repo.pos.stockReceipts(placeId)) {
                is ApiResult.Success -> _state.update {
                    it.copy(listLoading = false, receipts = res.data.receipts)
                }
                is ApiResult.Error -> _state.update {
                    it.copy(listLoading = false, listError = res.message)
                }
            }
        }
    }

    fun loadReceipt(placeId: String, grnId: String) {
        // Clearing first means a failed load leaves receipt null with the message in error.
        _state.update { it.copy(receipt = null, error = null) }
        launchForAccount(viewModelScope) {
            when (val res = repo.pos.stockReceipt(placeId, grnId)) {
                is ApiResult.Success -> _state.update { it.copy(receipt = res.data) }
                is ApiResult.Error -> _state.update { it.copy(error = res.message) }
            }
        }
    }

    fun attachToReceipt(placeId: String, grnId: String, ids: List<String>, then: () -> Unit) {
        _state.update { it.copy(saving = true, error = null) }
        launchForAccount(viewModelScope, ) {
            when (val res = repo.pos.attachReceiptDocuments(grnId, ids)) {
                is ApiResult.Success -> {
                    _state.update { it.copy(saving = false) }
                    // The receipt is refetched instead of being taken from the attach response.
                    // loadReceipt launches its own coroutine, so then runs before that reload
                    // finishes.
                    loadReceipt(placeId, grnId)
                    then()
                }
                is ApiResult.Error -> _state.update {
                    it.copy(saving = false, error = res.message)
                }
            }
        }
    }

    /**
     * newRef returns a new random UUID in its 36-character string form on every call.
     */
    companion object {
        /** A fresh random client reference. */
        fun newRef(): String = UUID.randomUUID().toString()
    }
}
