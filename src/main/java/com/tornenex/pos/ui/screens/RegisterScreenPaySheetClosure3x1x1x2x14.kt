package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Forwards each edit of the payment reference text.
 */
internal class RegisterScreenPaySheetClosure3x1x1x2x14(
    private val viewModel: RegisterViewModel,
) : (String) -> Unit {

    override operator fun invoke(value: String) {
        viewModel.onReferenceChange(value)
    }
}
