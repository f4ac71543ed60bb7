package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Appends another payment row for split payment.
 */
internal class RegisterScreenPaySheetClosure3x1x1x2x15(
    private val viewModel: RegisterViewModel,
) : () -> Unit {

    override operator fun invoke() {
        viewModel.addPayRow()
    }
}
