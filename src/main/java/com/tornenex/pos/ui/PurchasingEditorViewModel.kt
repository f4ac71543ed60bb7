package com.tornenex.pos.ui

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.tornenex.pos.data.AccountScope
import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.GoodsReceipt
import com.tornenex.pos.data.GrnBody
import com.tornenex.pos.data.PoBody
import com.tornenex.pos.data.PoPatch
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.PurchaseOrder
import com.tornenex.pos.data.SupplierBody
import com.tornenex.pos.data.SupplierPatch
import com.tornenex.pos.data.launchForAccount
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class PurchasingEditorViewModel(
    app: Application,
    private val repo: PosRepository,
) : AndroidViewModel(app) {

    internal val _state = MutableStateFlow(PurchasingEditorUiState())
    val state = _state.asStateFlow()

    init {
        // Every session generation after the current one is handed to the
        // editor's collector.
        viewModelScope.launch {
            // drop(1) skips the value the flow already holds at subscription, so only real session
            // changes reach the collector.
            AccountScope.generation.drop(1).collect(PurchasingEditorReset(this@PurchasingEditorViewModel))
        }
    }

    /** Load the stock items for receiving into a place.
     *
     *  The cache is only ever exposed tagged with [placeId]: a stale list
     *  from the previous place is dropped the moment the place changes, and
     *  can't appear even transiently while the new one is in flight. */
    fun loadItems(placeId: String) {
        if (_state.value.itemsPlaceId != placeId) {
            // The list is emptied only when the place actually changes; reloading the same place
            // keeps the current list on screen until the new one arrives.
            _state.update { it.copy(items = emptyList(), itemsPlaceId = placeId) }
        }
        launchForAccount(viewModelScope) {
            when (val r = repo.pos.stockItems(placeId)) {
                is ApiResult.Success -> _state.update {
                    // A slower response for a place the editor has already
                    // left must not overwrite the current place's cache.
                    if (it.itemsPlaceId == placeId) it.copy(items = r.data.items) else it
                }
                is ApiResult.Error -> Unit
            }
        }
    }

    /**
     * Arm the editor fresh for one document: wipe every result and hand it
     * exactly the document the screen was asked to edit.
     */
    fun open(order: PurchaseOrder? = null, receipt: GoodsReceipt? = null) {
        _state.update {
            // The supplier is cleared even though it isn't a parameter, so a supplier result from
            // the last document can't leak into this one.
            it.copy(
                error = null, fault = null, done = null,
                order = order, receipt = receipt, savedSupplier = null,
            )
        }
    }

    /**
     * Only the message fields are cleared; done and writing are left as they are.
     */
    fun clearError() = _state.update { it.copy(error = null, fault = null) }

    // ── Suppliers ─────────────────────────────────────────────────────────

    fun createSupplier(placeId: String, body: SupplierBody) = write {
        when (val r = repo.pos.createSupplier(placeId, body)) {
            is ApiResult.Success -> {
                // Create and save both report SUPPLIER_SAVED, so the screen can't tell a new
                // supplier from an edited one by this marker alone.
                landed(PurchasingDone.SUPPLIER_SAVED, CreatedSupplierSetter(r))
            }
            is ApiResult.Error -> refused(r)
        }
    }

    fun saveSupplier(supplierId: String, patch: SupplierPatch) = write {
        when (val r = repo.pos.patchSupplier(supplierId, patch)) {
            is ApiResult.Success -> {
                landed(PurchasingDone.SUPPLIER_SAVED, SavedSupplierSetter(r))
            }
            is ApiResult.Error -> refused(r)
        }
    }

    fun restoreSupplier(supplierId: String, patch: SupplierPatch) = write {
        when (val r = repo.pos.patchSupplier(supplierId, patch)) {
            is ApiResult.Success -> {
                // Same request as saveSupplier but a distinct outcome, so the screen can report a
                // restore differently.
                landed(PurchasingDone.SUPPLIER_RESTORED, RestoredSupplierSetter(r))
            }
            is ApiResult.Error -> refused(r)
        }
    }

    fun stopSupplier(supplierId: String) = write {
        when (val r = repo.pos.deleteSupplier(supplierId)) {
            is ApiResult.Success -> {
                // A delete reports SUPPLIER_STOPPED; the call's success value is not used.
                landed(PurchasingDone.SUPPLIER_STOPPED, SupplierStoppedUnchanged)
            }
            is ApiResult.Error -> refused(r)
        }
    }

    // ── Purchase orders ───────────────────────────────────────────────────

    fun createOrder(placeId: String, body: PoBody) = write {
        when (val r = repo.pos.createPurchaseOrder(placeId, body)) {
            is ApiResult.Success -> {
                landed(PurchasingDone.ORDER_SAVED, CreatedOrderSetter(r))
            }
            is ApiResult.Error -> refused(r)
        }
    }

    fun saveOrder(poId: String, patch: PoPatch) = write {
        when (val r = repo.pos.patchPurchaseOrder(poId, patch)) {
            is ApiResult.Success -> {
                landed(PurchasingDone.ORDER_SAVED, SavedOrderSetter(r))
            }
            is ApiResult.Error -> refused(r)
        }
    }

    fun sendOrder(poId: String) = write {
        when (val r = repo.pos.sendPurchaseOrder(poId)) {
            is ApiResult.Success -> {
                // The re-read runs before landed, so when ORDER_SENT appears the order already
                // holds the server's copy, or REREAD_FAILED is set.
                reread(poId)
                landed(PurchasingDone.ORDER_SENT, OrderSentUnchanged)
            }
            is ApiResult.Error -> refused(r)
        }
    }

    /** Close refuses to run without a reason. */
    fun closeOrder(poId: String, reason: String) {
        // A blank or whitespace-only reason is rejected locally, with no request, no write flag
        // and no cleared results.
        if (reason.isBlank()) {
            _state.update { it.copy(fault = PurchasingFault.CLOSE_REASON_REQUIRED) }
            return
        }
        write {
            when (val r = repo.pos.closePurchaseOrder(poId, reason)) {
                is ApiResult.Success -> {
                    reread(poId)
                    landed(PurchasingDone.ORDER_CLOSED, OrderClosedUnchanged)
                }
                is ApiResult.Error -> refused(r)
            }
        }
    }

    fun cancelOrder(poId: String) = write {
        when (val r = repo.pos.cancelPurchaseOrder(poId)) {
            is ApiResult.Success -> {
                reread(poId)
                landed(PurchasingDone.ORDER_CANCELLED, OrderCancelledUnchanged)
            }
            is ApiResult.Error -> refused(r)
        }
    }

    /** After a transition, re-read the single order so the editor holds the
     *  server's full document. */
    private suspend fun reread(poId: String) {
        when (val r = repo.pos.purchaseOrder(poId)) {
            is ApiResult.Success -> _state.update { it.copy(order = r.data) }
            // A full document that couldn't be fetched leaves a stale detail
            // screen — said out loud, never swallowed.
            is ApiResult.Error -> _state.update {
                it.copy(fault = PurchasingFault.REREAD_FAILED)
            }
        }
    }

    // ── Goods receipts ────────────────────────────────────────────────────

    fun saveDraftReceipt(placeId: String, body: GrnBody) = write {
        when (val r = repo.pos.createGoodsReceipt(placeId, body)) {
            is ApiResult.Success -> {
                landed(PurchasingDone.RECEIPT_DRAFTED, DraftReceiptSetter(r))
            }
            is ApiResult.Error -> refused(r)
        }
    }

    /**
     * Post the receipt. A 409, or an `x-pos-reason` of `grn_posted`, may mean
     * the GRN is already posted: the receipt is re-read, and if the server's
     * copy is posted the editor reports it as done rather than as a failure.
     * Anything else is refused.
     */
    fun postReceipt(placeId: String, grnId: String) = write {
        when (val r = repo.pos.postGoodsReceipt(grnId)) {
            is ApiResult.Success -> {
                landed(PurchasingDone.RECEIPT_POSTED, PostedReceiptSetter(r))
            }
            is ApiResult.Error -> {
                // Either signal alone triggers the re-read; neither one is taken as proof of
                // posting until the server's copy says so.
                val alreadyPosted = r.code == 409 || r.headers["x-pos-reason"]?.trim() == "grn_posted"
                // The re-read costs a full list fetch for the place, so it runs only when a
                // conflict was signalled; otherwise fresh stays null and the plain refusal path
                // follows.
                val fresh = if (alreadyPosted) freshReceipt(placeId, grnId) else null
                // A missing receipt, a failed re-read, or a server copy that still isn't posted
                // all fall through to refused, so the original error message is shown.
                if (fresh?.isPosted == true) {
                    // The fault and the done marker are set together, so the screen can both
                    // explain the conflict and treat the receipt as finished.
                    _state.update {
                        it.copy(
                            receipt = fresh,
                            fault = PurchasingFault.ALREADY_POSTED,
                            done = PurchasingDone.RECEIPT_ALREADY_POSTED,
                            doneAt = System.currentTimeMillis(),
                        )
                    }
                } else {
                    refused(r)
                }
            }
        }
    }

    /** Re-read the receipt so an already-posted outcome acts on the server's
     *  actual document, not the editor's possibly-stale local copy. */
    private suspend fun freshReceipt(placeId: String, grnId: String): GoodsReceipt? {
        return when (val r = repo.pos.goodsReceipts(placeId)) {
            is ApiResult.Success -> {
                // The whole list is refreshed as a side effect, so the receipts cache also picks
                // up any other change the server holds for this place.
                _state.update { it.copy(receipts = r.data.goodsReceipts) }
                r.data.goodsReceipts.firstOrNull { it.id == grnId }
            }
            is ApiResult.Error -> null
        }
    }

    // ── Plumbing ──────────────────────────────────────────────────────────

    private fun write(body: suspend () -> Unit) {
        // Only one write runs at a time: a second tap while a write is in flight is dropped
        // silently, not queued.
        if (_state.value.writing) return
        // Clearing the previous error, fault and done here means a stale outcome can never be read
        // as the result of this new write.
        _state.update { it.copy(writing = true, error = null, fault = null, done = null) }
        // The closure owns resetting the writing flag; without that, every later write would
        // return at the guard above.
        launchForAccount(viewModelScope, PurchasingWriteRunner(body, this))
    }

    /** A landed mutation updates the caches the screens read and records
     *  what finished, and when. */
    private fun landed(done: PurchasingDone, and: (PurchasingEditorUiState) -> PurchasingEditorUiState) {
        // The done marker and timestamp are applied after the caller's update, so the caller's
        // closure can't overwrite them.
        _state.update { and(it).copy(done = done, doneAt = System.currentTimeMillis()) }
    }

    private fun refused(r: ApiResult.Error) {
        // Only the message is recorded; done stays null, as write already cleared it.
        _state.update { it.copy(error = r.message) }
    }
}
