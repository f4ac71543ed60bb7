/*
 * A FlowCollector of Long ticks that replaces InvoicesViewModel's whole state with a default
 * InvoicesUiState on each tick, dropping whatever the screen held.
 */
package com.tornenex.pos.ui.shift

import kotlinx.coroutines.flow.FlowCollector

/** Resets the screen state to its defaults on every emitted value. */
internal class InvoicesStateReset(private val viewModel: InvoicesViewModel) :
    FlowCollector<Long> {
    /**
     * The emitted number is ignored; every emission replaces the whole state with a fresh
     * InvoicesUiState.
     */
    override suspend fun emit(value: Long) {
        viewModel._state.value = InvoicesUiState()
    }
}
