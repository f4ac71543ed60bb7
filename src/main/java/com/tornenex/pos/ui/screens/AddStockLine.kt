/*
 * A tap handler that adds an empty stock line to the quick-purchase list for a place.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.snapshots.SnapshotStateList
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.QuickPurchaseViewModel
import com.tornenex.pos.ui.components.Haptics

/** Adds an empty stock line once the place's stock items are loaded to pick from. */
internal class AddStockLine(
    private val vm: QuickPurchaseViewModel,
    private val place: TillPlace,
    private val lines: SnapshotStateList<SLine>,
    private val haptics: Haptics,
) : () -> Unit {
    override fun invoke() {
        // The haptic tap and the new line both sit inside the callback given to ensureItems, so
        // neither happens until that callback runs.
        vm.ensureItems(place.placeId) {
            haptics.tap()
            lines.add(SLine())
        }
    }
}
