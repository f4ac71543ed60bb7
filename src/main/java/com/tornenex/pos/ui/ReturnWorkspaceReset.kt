/*
 * A FlowCollector of Long ticks that wipes the returns screen each time one is collected; the
 * tick's value is not read, so repeated equal values still reset it.
 */
package com.tornenex.pos.ui

import kotlinx.coroutines.flow.FlowCollector

/**
 * Resets the returns workspace on every emission: the loaded original is
 * dropped and the panel state goes back to its defaults.
 */
internal class ReturnWorkspaceReset(
    private val viewModel: ReturnViewModel,
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        // Clearing the original before publishing the default state means any reader reacting to
        // the new state never sees a stale original.
        viewModel.original = null
        viewModel._state.value = ReturnUiState()
    }
}
