package com.tornenex.pos.ui

// Leaves the state unchanged.
internal object SupplierStoppedUnchanged : (PurchasingEditorUiState) -> PurchasingEditorUiState {
    /**
     * Returns the same instance, so applying it through an update changes nothing.
     */
    override fun invoke(it: PurchasingEditorUiState) = it
}
