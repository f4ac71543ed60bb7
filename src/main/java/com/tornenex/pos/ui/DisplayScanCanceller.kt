/*
 * Stops the shared display scan session from a coroutine, wherever an action taking a
 * CoroutineScope is expected.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.util.DisplayScanSession
import kotlinx.coroutines.CoroutineScope

/** Cancels the display scan session. */
internal class DisplayScanCanceller(
    private val session: DisplayScanSession,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused; ending the session goes entirely through the shared session
     * object.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        session.cancel()
    }
}
