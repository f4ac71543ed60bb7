package com.tornenex.pos.ui.screens

// What the desk shows once an ask is done.
sealed class CashOutcome {
    object Done : CashOutcome()

    object Asked : CashOutcome()

    /**
     * Carries the text to show when the ask did not go through.
     */
    data class Failed(val message: String) : CashOutcome()
}
