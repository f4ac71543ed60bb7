/*
 * Wraps a reactivate request for one stock row as a no-argument callback.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.SimpleStockLine
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.SimpleInventoryViewModel

internal class ReactivateStockLine(private val vm: SimpleInventoryViewModel, private val place: TillPlace, private val row: SimpleStockLine, private val ar: Boolean) : () -> Unit {
    override fun invoke() {
        // The ar flag picks which form of the row's name is sent.
        vm.reactivate(place.placeId, row.id, row.name(ar))
    }
}
