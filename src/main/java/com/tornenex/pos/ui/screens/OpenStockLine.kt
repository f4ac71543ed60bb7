/*
 * Click handler for a stock row. It resets the view model's done flag, then stores the row in the
 * shared opened state through setOpenedLine.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.SimpleStockLine
import com.tornenex.pos.ui.SimpleInventoryViewModel

internal class OpenStockLine(private val vm: SimpleInventoryViewModel, private val row: SimpleStockLine, private val openedDelegate: MutableState<SimpleStockLine?>) : () -> Unit {
    override fun invoke() {
        // Clears the done state before opening the row.
        vm.clearDone()
        setOpenedLine(openedDelegate, row)
    }
}
