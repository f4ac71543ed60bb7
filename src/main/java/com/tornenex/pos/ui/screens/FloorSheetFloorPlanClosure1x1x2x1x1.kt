package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.FloorTable

/**
 * Tap handler that passes the captured table to onTable.
 */
internal class FloorSheetFloorPlanClosure1x1x2x1x1(private val onTable: (FloorTable) -> Unit, private val t: FloorTable) : () -> Unit {
    override fun invoke() {
        onTable(t)
    }
}
