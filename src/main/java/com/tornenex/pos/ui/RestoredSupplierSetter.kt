/*
 * Works as a state update function for the purchasing editor: it writes the restored supplier into
 * savedSupplier and leaves every other field as it was.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Supplier

/**
 * Replaces the supplier with the restored one; a non-Success result throws on the cast.
 */
internal class RestoredSupplierSetter(
    private val r: ApiResult<Supplier>,
) : (PurchasingEditorUiState) -> PurchasingEditorUiState {
    override fun invoke(it: PurchasingEditorUiState) =
        it.copy(savedSupplier = (r as ApiResult.Success).data)
}
