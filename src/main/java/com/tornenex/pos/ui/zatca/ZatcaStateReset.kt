/*
 * Flow collector that wipes the ZATCA screen state each time the collected flow emits, writing the
 * view model's _state directly.
 */
package com.tornenex.pos.ui.zatca

import kotlinx.coroutines.flow.FlowCollector

/**
 * Tick subscriber: resets the screen state to a fresh [ZatcaUiState] on every
 * emitted value.
 */
internal class ZatcaStateReset(private val viewModel: ZatcaViewModel) :
    FlowCollector<Long> {
    /**
     * The emitted Long is ignored; only the arrival of a tick matters.
     */
    override suspend fun emit(value: Long) {
        // Assigns a fresh default instance, clearing every field, including in-flight working ids
        // and any expanded attempt history.
        viewModel._state.value = ZatcaUiState()
    }
}
