/*
 * Exposes coroutine delay as a suspend function value; cancelling the caller ends the wait early
 * with a CancellationException.
 */
package com.tornenex.pos.util

import kotlinx.coroutines.delay

/** Suspends for the given number of milliseconds. */
internal class MillisDelay : suspend (Long) -> Unit {
    override suspend fun invoke(millis: Long) {
        // A zero or negative millis returns immediately without suspending.
        delay(millis)
    }
}
