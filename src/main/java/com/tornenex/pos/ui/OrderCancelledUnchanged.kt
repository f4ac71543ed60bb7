package com.tornenex.pos.ui

// Leaves the state unchanged.
internal object OrderCancelledUnchanged : (PurchasingEditorUiState) -> PurchasingEditorUiState {
    /**
     * Returns the same instance so it can be passed wherever a state update function is expected.
     */
    override fun invoke(it: PurchasingEditorUiState) = it
}
