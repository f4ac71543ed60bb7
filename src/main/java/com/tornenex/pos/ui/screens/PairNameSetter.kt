/*
 * Text-field callback that passes each edit of the pair name to the register view model's
 * editPairName.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Sends every edit of the pair name field to the view model unchanged.
 */
internal class PairNameSetter(private val viewModel: RegisterViewModel) : (String) -> Unit {
    override fun invoke(name: String) { viewModel.editPairName(name) }
}
