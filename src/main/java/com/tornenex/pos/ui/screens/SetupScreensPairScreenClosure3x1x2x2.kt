package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Sends every edit of the pair name field to the view model unchanged.
 */
internal class SetupScreensPairScreenClosure3x1x2x2(private val viewModel: RegisterViewModel) : (String) -> Unit {
    override fun invoke(name: String) { viewModel.editPairName(name) }
}
