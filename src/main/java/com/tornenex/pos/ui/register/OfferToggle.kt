/*
 * A tap handler that gives a haptic tap and then moves one till offer's id into or out of the
 * shared set of chosen ids.
 */
package com.tornenex.pos.ui.register

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.TillOffer
import com.tornenex.pos.ui.components.Haptics

/**
 * [on] is fixed when the instance is built, so a stale instance repeats the same change on a
 * second tap, which the set then leaves unchanged.
 */
internal class OfferToggle(
    private val haptics: Haptics,
    private val on: Boolean,
    private val row: TillOffer,
    private val chosen: MutableState<Set<String>>,
) : () -> Unit {
    override fun invoke() {
        // [on] means the offer is currently chosen, so this tap toggles it off, and otherwise on.
        haptics.tap()
        chosen.value = if (on) chosen.value - row.id else chosen.value + row.id
    }
}
