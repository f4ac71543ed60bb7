/*
 * Flow collector on a Long stream that wipes PrearrivalCollectViewModel's state back to its
 * defaults on each value.
 */
package com.tornenex.pos.ui

import kotlinx.coroutines.flow.FlowCollector

/** 每收到一个值即把 `state` 重置为初始值。 */
internal class PrearrivalCollectReset(
    private val viewModel: PrearrivalCollectViewModel,
) : FlowCollector<Long> {
    /**
     * The emitted Long is ignored; every emission resets the whole state, including errors.
     */
    override suspend fun emit(value: Long) {
        viewModel._state.value = PrearrivalCollectUiState()
    }
}
