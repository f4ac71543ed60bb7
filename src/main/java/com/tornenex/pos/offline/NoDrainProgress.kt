/*
 * One shared do-nothing progress callback, reused wherever progress is required.
 */
package com.tornenex.pos.offline

/**
 * Per-index callback that ignores its index and does nothing, for callers that require a progress
 * function.
 */
internal object NoDrainProgress : (Int) -> Unit {
    override fun invoke(index: Int) {}
}
