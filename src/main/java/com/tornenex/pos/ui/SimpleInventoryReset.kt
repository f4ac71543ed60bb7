/*
 * A FlowCollector that replaces the simple inventory screen state with a new
 * SimpleInventoryUiState whenever a Long is collected.
 */
package com.tornenex.pos.ui

import kotlinx.coroutines.flow.FlowCollector

/** Resets the inventory screen to its initial state on every emitted value. */
internal class SimpleInventoryReset(
    private val viewModel: SimpleInventoryViewModel,
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        // The emitted value is ignored, so any emission discards the whole state, including errors
        // and notices.
        viewModel._state.value = SimpleInventoryUiState()
    }
}
