/*
 * Callback that clears the view model's write error before running the close handler.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SimpleInventoryViewModel

private class CloseAction(
    private val vm: SimpleInventoryViewModel,
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        vm.clearWriteError()
        onClose()
    }
}
