package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PurchaseOrder

// Stores the created order from a successful result.
internal class CreatedOrderSetter(
    private val r: ApiResult<PurchaseOrder>,
) : (PurchasingEditorUiState) -> PurchasingEditorUiState {
    /**
     * The caller must pass a Success result; any other ApiResult subtype makes this cast throw
     * ClassCastException.
     */
    override fun invoke(it: PurchasingEditorUiState) =
        it.copy(order = (r as ApiResult.Success).data)
}
