package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Reference to the view model's confirm(), bound to the receiver given at construction.
 */
internal class ConfirmPayAction(
    private val receiver: Any?,
) : Function0<Unit> {
    /**
     * The receiver must be a RegisterViewModel, or the cast throws.
     */
    @Override
    override fun invoke() {
        (this.receiver as RegisterViewModel).confirm()
    }
}
