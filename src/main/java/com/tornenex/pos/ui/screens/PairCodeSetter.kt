/*
 * Text-field callback that passes each edit of the pair code to the register view model's
 * editPairCode.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Sends every edit of the pair code field to the view model unchanged.
 */
internal class PairCodeSetter(private val viewModel: RegisterViewModel) : (String) -> Unit {
    override fun invoke(code: String) { viewModel.editPairCode(code) }
}
