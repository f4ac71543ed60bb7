/*
 * The emitted number is never read. Every emission replaces the whole state with a fresh default,
 * dropping any form text, loaded data and pending save result.
 */
package com.tornenex.pos.ui

import kotlinx.coroutines.flow.FlowCollector

/** Resets the editor to a blank state on every account switch. */
internal class StockItemEditorReset(
    private val viewModel: StockItemEditorViewModel,
) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        viewModel._state.value = StockItemEditorUiState()
    }
}
