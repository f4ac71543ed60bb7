package com.tornenex.pos.ui.screens

/** No-op action. */
internal object ShortLadderNoOp : () -> Unit {
    /**
     * Stands in where a callback is required but tapping should do nothing.
     */
    override fun invoke() {
        // Intentionally empty.
    }
}
