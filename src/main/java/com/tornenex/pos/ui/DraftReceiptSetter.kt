/*
 * A state reducer built from a receipt-save result. Applied to the purchasing editor state, it
 * returns a copy that holds the saved receipt.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.GoodsReceipt

/**
 * Stores the saved draft receipt; r must be ApiResult.Success, otherwise the cast throws.
 */
internal class DraftReceiptSetter(
    private val r: ApiResult<GoodsReceipt>,
) : (PurchasingEditorUiState) -> PurchasingEditorUiState {
    override fun invoke(it: PurchasingEditorUiState) =
        it.copy(receipt = (r as ApiResult.Success).data)
}
