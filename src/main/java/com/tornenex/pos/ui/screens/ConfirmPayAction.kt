/*
 * Exposes RegisterViewModel.confirm as a no-argument callback, so the pay sheet can trigger
 * confirmation without holding the view model.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Reference to the view model's confirm(), bound to the receiver given at construction.
 */
internal class ConfirmPayAction(
    private val receiver: RegisterViewModel,
) : Function0<Unit> {
    @Override
    override fun invoke() {
        this.receiver.confirm()
    }
}
