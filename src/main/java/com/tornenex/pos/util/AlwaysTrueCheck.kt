package com.tornenex.pos.util

/** Check that always answers `true`. */
internal object AlwaysTrueCheck : () -> Boolean {
    /**
     * Callers that gate on this check always proceed.
     */
    override fun invoke(): Boolean = true
}
