/*
 * Works as a state update function for the purchasing editor: it copies the saved supplier into
 * savedSupplier and leaves the rest of the state unchanged.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Supplier

/**
 * Stores the saved supplier; a result other than ApiResult.Success makes the cast throw.
 */
internal class SavedSupplierSetter(
    private val r: ApiResult<Supplier>,
) : (PurchasingEditorUiState) -> PurchasingEditorUiState {
    override fun invoke(it: PurchasingEditorUiState) =
        it.copy(savedSupplier = (r as ApiResult.Success).data)
}
