/*
 * Click handler for a stock addon row. With edit rights it first clears the view model's write
 * error and then stores this addon in the shared nullable editing state. Without edit rights it
 * changes neither.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.StockAddonLine
import com.tornenex.pos.ui.SimpleInventoryViewModel

internal class OpenAddonEditor(private val canEdit: Boolean, private val vm: SimpleInventoryViewModel, private val addon: StockAddonLine, private val editingAddonDelegate: MutableState<StockAddonLine?>) : Function0<Unit> {
    /**
     * Clears any earlier write error before opening the addon editor so an old failure is not
     * shown again. Without edit rights the tap does nothing.
     */
    override operator fun invoke() = if (canEdit) { vm.clearWriteError(); editingAddonDelegate.value = addon } else {}
}
