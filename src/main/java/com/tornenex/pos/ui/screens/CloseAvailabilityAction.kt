/*
 * Wraps the view model's closeAvailability as a no-argument callback that a sheet can take as its
 * dismiss handler.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

internal class CloseAvailabilityAction(
    private val viewModel: RegisterViewModel,
) : () -> Unit {
    /**
     * Forwards the sheet's dismiss action to the view model, so the sheet keeps no open or closed
     * state of its own.
     */
    override fun invoke() = viewModel.closeAvailability()
}
