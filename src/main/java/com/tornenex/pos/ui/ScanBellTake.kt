package com.tornenex.pos.ui

import com.tornenex.pos.util.ScanBell

/** Consumes one ScanBell token without waiting. */
internal object ScanBellTake : () -> Boolean {
    /**
     * Returns at once; the result tells whether a token was taken.
     */
    override fun invoke(): Boolean = ScanBell.take()
}
