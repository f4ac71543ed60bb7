/*
 * A suspending callback, run with a coroutine scope, that pauses and then writes a cash ask into
 * the shared CashConsoleState.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.CashAsk

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Loads the given ask into the console state after a short pause.
internal class ShowAskAfterPause(
    private val state: CashConsoleState,
    private val a: CashAsk,
) : suspend (CoroutineScope) -> Unit {
    /**
     * delay suspends cancellably, so cancelling the coroutine during the pause leaves state.ask
     * untouched.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The ask only appears after 350 ms, so a result set sooner is overwritten by it.
        delay(350)
        state.ask = a
    }
}
