package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.CashAnswers
import kotlinx.coroutines.flow.FlowCollector

internal class ShiftStateReset(private val vm: ShiftViewModel) : FlowCollector<Long> {
    // Every emitted generation resets the whole screen state to its defaults.
    override suspend fun emit(value: Long) {
        // The emitted value is ignored; any emission, even a repeated one, wipes busy flags,
        // messages and pending print issues together, and the drawer answers and retry kept for
        // the last account's question.
        vm._state.value = ShiftUiState()
        vm.drawerAnswers = CashAnswers()
        vm.drawerRetry = null
    }
}
