/*
 * Binds one floor table to the onTable callback, giving each table row its own no-argument tap
 * handler.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.FloorTable

/**
 * Tap handler that passes the captured table to onTable.
 */
internal class PickTableAction(private val onTable: (FloorTable) -> Unit, private val t: FloorTable) : () -> Unit {
    override fun invoke() {
        onTable(t)
    }
}
