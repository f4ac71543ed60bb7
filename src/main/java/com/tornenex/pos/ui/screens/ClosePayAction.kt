/*
 * Holds the register view model and exposes its closePay as a plain no-argument callback for the
 * pay sheet.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Closes the pay sheet through the view model.
 */
internal class ClosePayAction(
    private val viewModel: RegisterViewModel,
) : () -> Unit {

    override operator fun invoke() {
        viewModel.closePay()
    }
}
