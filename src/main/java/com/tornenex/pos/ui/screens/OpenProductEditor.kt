/*
 * Click handler for a stock product row. With edit rights it first clears the view model's write
 * error and then stores this product in the shared nullable editing state. Without edit rights it
 * changes neither.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.StockProductLine
import com.tornenex.pos.ui.SimpleInventoryViewModel

internal class OpenProductEditor(private val canEdit: Boolean, private val vm: SimpleInventoryViewModel, private val p: StockProductLine, private val editingDelegate: MutableState<StockProductLine?>) : Function0<Unit> {
    /**
     * Clears any earlier write error before opening the editor so it does not show a stale error.
     * Without edit rights the tap does nothing.
     */
    override operator fun invoke() = if (canEdit) { vm.clearWriteError(); editingDelegate.value = p } else {}
}
