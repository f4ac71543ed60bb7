/*
 * Click callback for a place choice that binds one till place together with its pick handler and
 * the haptics source.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.components.Haptics

/** Gives a haptic tap, then hands the place to onPick. */
internal class HapticPlacePick(
    private val haptics: Haptics,
    private val onPick: (TillPlace) -> Unit,
    private val place: TillPlace,
) : () -> Unit {
    override fun invoke() {
        // The tap fires before onPick, so the feedback still comes even if onPick throws or moves
        // to another screen.
        haptics.tap()
        onPick(place)
    }
}
