/*
 * Text-field callback for the reference card that hands the whole field text to onReferenceChange
 * on each edit.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Forwards each edit of the payment reference text.
 */
internal class PayReferenceSetter(
    private val viewModel: RegisterViewModel,
) : (String) -> Unit {

    override operator fun invoke(value: String) {
        viewModel.onReferenceChange(value)
    }
}
