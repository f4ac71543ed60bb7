/*
 * Wraps one borrow of the shared display-camera session. Each progress step reaches
 * RegisterViewModel through DisplayScanStepShower, and the scan bell is stopped however the borrow
 * ends.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.util.DisplayScanSession
import com.tornenex.pos.util.ScanBell
import kotlinx.coroutines.CoroutineScope

/**
 * Borrows the shared [DisplayScanSession] for the display scan and suspends until the borrow ends.
 * The scan bell is stopped afterwards, whether the borrow finished normally or failed.
 */
internal class DisplayCameraBorrow(
    private val session: DisplayScanSession,
    private val viewModel: RegisterViewModel,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is unused; the borrow suspends the caller until it ends.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        try {
            // Each step the session reports is forwarded to the step shower, which updates the
            // scan fields and hands read codes to onScan.
            session.borrow(DisplayScanStepShower(viewModel))
        } finally {
            // Runs on normal return, on failure and on coroutine cancellation, so the bell never
            // keeps ringing after the borrow ends.
            ScanBell.stop()
        }
    }
}
