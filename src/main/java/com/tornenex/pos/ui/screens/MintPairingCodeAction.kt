/*
 * Wraps RegisterViewModel.mintPairingCode as a () -> Unit, so it can be passed as a click handler;
 * each call mints once.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Asks the view model to mint a pair code on this device. It passes no arguments.
 */
internal class MintPairingCodeAction(private val viewModel: RegisterViewModel) : () -> Unit {
    override fun invoke() { viewModel.mintPairingCode() }
}
