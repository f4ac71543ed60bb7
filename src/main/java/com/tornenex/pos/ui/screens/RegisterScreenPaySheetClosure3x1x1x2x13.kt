package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Forwards tendered-amount text from a second input field.
 */
internal class RegisterScreenPaySheetClosure3x1x1x2x13(
    private val viewModel: RegisterViewModel,
) : (String) -> Unit {

    override operator fun invoke(value: String) {
        viewModel.onTenderedChange(value)
    }
}
