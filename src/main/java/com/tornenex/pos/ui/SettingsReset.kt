/*
 * A FlowCollector of Long signals that replaces the settings state with a fresh SettingsUiState
 * each time a value is collected.
 */
package com.tornenex.pos.ui

import kotlinx.coroutines.flow.FlowCollector

/** Resets the settings state to its defaults on every emitted value. */
internal class SettingsReset(
    private val viewModel: SettingsViewModel,
) : FlowCollector<Long> {
    /**
     * The emitted value is ignored, so every emission resets state, including repeated values.
     */
    override suspend fun emit(value: Long) {
        viewModel._state.value = SettingsUiState()
    }
}
