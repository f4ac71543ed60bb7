package com.tornenex.pos.ui.zatca

import com.tornenex.pos.data.TillPlace

/** Re-loads the calendar for the selected place. */
internal class ScheduleReloadAction(private val vm: TaxScheduleViewModel, private val place: TillPlace) : () -> Unit {
    /**
     * Each invocation reloads by placeId, so a retry always targets the place captured when this
     * closure was built.
     */
    override fun invoke() = vm.load(place.placeId)
}
