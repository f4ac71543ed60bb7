/*
 * Flow collector on a Long stream that swaps PurchasingEditorViewModel's state for a new default
 * PurchasingEditorUiState on each value.
 */
package com.tornenex.pos.ui

import kotlinx.coroutines.flow.FlowCollector

// Resets the editor to a fresh blank state for every emitted value.
internal class PurchasingEditorReset(
    private val viewModel: PurchasingEditorViewModel,
) : FlowCollector<Long> {
    /**
     * The emitted value is ignored, so every emission, including a repeat, discards all current
     * editor state.
     */
    override suspend fun emit(value: Long) {
        viewModel._state.value = PurchasingEditorUiState()
    }
}
