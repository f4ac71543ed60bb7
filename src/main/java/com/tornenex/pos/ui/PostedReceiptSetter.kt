/*
 * A reducer holding one API result, for handing to a state update that expects a
 * (PurchasingEditorUiState) -> PurchasingEditorUiState function.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.GoodsReceipt

/**
 * Replaces the receipt with the posted one; r must be ApiResult.Success, otherwise the cast
 * throws.
 */
internal class PostedReceiptSetter(
    private val r: ApiResult<GoodsReceipt>,
) : (PurchasingEditorUiState) -> PurchasingEditorUiState {
    /**
     * Every field but receipt is copied as it was.
     */
    override fun invoke(it: PurchasingEditorUiState) =
        it.copy(receipt = (r as ApiResult.Success).data)
}
