/*
 * Wraps ScanBell.waitUpTo as a suspending function value; the timeout is passed through in
 * whatever unit waitUpTo takes.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.util.ScanBell

/** Suspends until the scan bell rings or the given time runs out. */
internal class ScanBellWait : suspend (Long) -> Unit {
    /**
     * Returns once the bell rings or the timeout passes, whichever comes first.
     */
    override suspend fun invoke(timeout: Long) {
        ScanBell.waitUpTo(timeout)
    }
}
