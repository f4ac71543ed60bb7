/*
 * Retry handler for the pre-arrival collect screen; it reruns the view model's load for the till
 * place held since construction.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PrearrivalCollectViewModel

internal class RetryPrearrivalLoad(
    private val vm: PrearrivalCollectViewModel,
    private val place: TillPlace,
) : () -> Unit {
    override fun invoke() {
        // Reloads using the place id of the till place captured at construction.
        vm.load(place.placeId)
    }
}
