package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PrearrivalCollectViewModel

internal class PrearrivalCollectSheetPrearrivalCollectSheetClosure2x1x1x2(
    private val vm: PrearrivalCollectViewModel,
    private val place: TillPlace,
) : () -> Unit {
    override fun invoke() {
        // Reloads using the place id of the till place captured at construction.
        vm.load(place.placeId)
    }
}
