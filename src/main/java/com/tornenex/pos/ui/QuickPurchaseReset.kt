/*
 * Flow collector on a Long stream that resets QuickPurchaseViewModel's state to a default
 * QuickPurchaseUiState on each value.
 */
package com.tornenex.pos.ui

import kotlinx.coroutines.flow.FlowCollector

/** Resets the quick purchase state to its defaults whenever a value is emitted. */
internal class QuickPurchaseReset(
    private val viewModel: QuickPurchaseViewModel,
) : FlowCollector<Long> {
    /**
     * The emitted value is ignored; each emission replaces the whole state, dropping any recorded
     * purchase, refusal, list and detail.
     */
    override suspend fun emit(value: Long) {
        viewModel._state.value = QuickPurchaseUiState()
    }
}
