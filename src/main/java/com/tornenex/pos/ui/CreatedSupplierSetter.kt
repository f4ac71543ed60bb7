package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Supplier

// Stores the created supplier from a successful result.
internal class CreatedSupplierSetter(
    private val r: ApiResult<Supplier>,
) : (PurchasingEditorUiState) -> PurchasingEditorUiState {
    /**
     * Only valid for a Success result; any other ApiResult makes the cast throw
     * ClassCastException.
     */
    override fun invoke(it: PurchasingEditorUiState) =
        it.copy(savedSupplier = (r as ApiResult.Success).data)
}
