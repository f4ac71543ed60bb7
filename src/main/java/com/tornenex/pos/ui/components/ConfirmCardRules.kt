package com.tornenex.pos.ui.components

// The confirm-card layout decision, named. The composable passes measured facts in; these
// answer pure questions about them.
object ConfirmCardRules {
    /** Longest label that may sit beside another in a pair. */
    const val SIDE_BY_SIDE_LIMIT = 16
    /** Widest the card grows, in dp. */
    const val MAX_WIDTH_DP = 420

    /**
     * Beside, not above: both labels share a line when neither is longer than
     * [SIDE_BY_SIDE_LIMIT] and large type is off.
     */
    fun sideBySide(act: String, back: String, largeType: Boolean): Boolean =
        !largeType && act.length <= SIDE_BY_SIDE_LIMIT && back.length <= SIDE_BY_SIDE_LIMIT
}
