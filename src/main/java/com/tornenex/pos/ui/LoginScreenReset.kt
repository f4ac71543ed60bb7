/*
 * Collects a flow of Long values, and on each one puts the AuthViewModel back to its starting
 * sign-in state.
 */
package com.tornenex.pos.ui

import kotlinx.coroutines.flow.FlowCollector

/** Returns the view model to a fresh LOGIN screen and forgets the held PIN and offline state. */
class LoginScreenReset(private val viewModel: AuthViewModel) : FlowCollector<Long> {
    /**
     * The emitted value is ignored, so every emission resets the screen the same way regardless of
     * its number.
     */
    override suspend fun emit(value: Long) {
        // A fresh AuthUiState replaces the old one, so every field except stage returns to its
        // default.
        viewModel._state.value = AuthUiState(stage = AuthStage.LOGIN)
        viewModel.stationPin = null
        viewModel.offlineHeld = null
    }
}
