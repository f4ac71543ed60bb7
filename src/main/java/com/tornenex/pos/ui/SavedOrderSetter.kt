/*
 * Works as a state update function for the purchasing editor: it replaces order with the saved
 * purchase order and keeps every other field.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.PurchaseOrder

/**
 * Stores the saved order; a result other than ApiResult.Success makes the cast throw.
 */
internal class SavedOrderSetter(
    private val r: ApiResult<PurchaseOrder>,
) : (PurchasingEditorUiState) -> PurchasingEditorUiState {
    override fun invoke(it: PurchasingEditorUiState) =
        it.copy(order = (r as ApiResult.Success).data)
}
