/*
 * Wraps a suspending pause as a function object, so a millisecond wait can be passed where a
 * suspend (Long) -> Unit is needed.
 */
package com.tornenex.pos.ui

import kotlinx.coroutines.delay

/** Coroutine delay for the given time. */
internal class DisplayScanNap : suspend (Long) -> Unit {
    override suspend fun invoke(timeout: Long) {
        // Throws CancellationException if the caller is cancelled before the time passes.
        delay(timeout)
    }
}
