/*
 * Flow collector that turns each live signal into a load of the one place given at construction.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.LiveSignal
import kotlinx.coroutines.flow.FlowCollector

/** Reloads the pre-orders of a place on every live signal. */
internal class PreOrdersLiveReloader(
    private val viewModel: PreOrdersViewModel,
    private val placeId: String,
) : FlowCollector<LiveSignal> {
    override suspend fun emit(value: LiveSignal) {
        // Each signal triggers a full reload of the same place, whatever the signal carries; the
        // signal value itself is never read.
        viewModel.load(placeId)
    }
}
