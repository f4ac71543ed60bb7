package com.tornenex.pos.ui.shift

import kotlinx.coroutines.flow.FlowCollector

internal class ShiftStateReset(private val vm: ShiftViewModel) : FlowCollector<Long> {
    // Every emitted generation resets the whole screen state to its defaults.
    override suspend fun emit(value: Long) {
        // The emitted value is ignored; any emission, even a repeated one, wipes busy flags,
        // messages and pending print issues together, and dismisses the last account's drawer
        // question with its answers and retry.
        vm._state.value = ShiftUiState()
        vm.dismissDrawerAsk()
    }
}
