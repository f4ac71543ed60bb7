package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Closes the pay sheet through the view model.
 */
internal class RegisterScreenPaySheetClosure3x1x1x1x1(
    private val viewModel: RegisterViewModel,
) : () -> Unit {

    override operator fun invoke() {
        viewModel.closePay()
    }
}
