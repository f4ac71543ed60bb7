package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.LiveSignal
import com.tornenex.pos.ui.RegisterViewModel
import kotlinx.coroutines.flow.FlowCollector

// Reloads the floor on every live signal.
internal class ReloadFloorOnSignal(private val vm: RegisterViewModel) : FlowCollector<LiveSignal> {
    /**
     * The signal value is ignored; every emission triggers a full floor reload.
     */
    override suspend fun emit(value: LiveSignal) { vm.loadFloor() }
}
