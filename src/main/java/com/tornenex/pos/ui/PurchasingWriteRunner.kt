/*
 * Wraps a purchasing mutation as a coroutine body; body runs first and may write its own state,
 * then writing is set false over whatever body left.
 */
package com.tornenex.pos.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

// Runs the mutation, then clears the writing flag.
internal class PurchasingWriteRunner(
    private val body: suspend () -> Unit,
    private val viewModel: PurchasingEditorViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Writing is cleared only after body returns normally; if body throws, the flag stays true.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        body()
        viewModel._state.update { it.copy(writing = false) }
    }
}
