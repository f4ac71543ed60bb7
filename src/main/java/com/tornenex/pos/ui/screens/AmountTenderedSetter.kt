/*
 * Passes each change of the tendered text straight to the register view model, untouched.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Forwards tendered-amount text from a second input field.
 */
internal class AmountTenderedSetter(
    private val viewModel: RegisterViewModel,
) : (String) -> Unit {

    override operator fun invoke(value: String) {
        viewModel.onTenderedChange(value)
    }
}
