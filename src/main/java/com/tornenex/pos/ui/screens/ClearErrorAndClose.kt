/*
 * A single handler that clears the view model's write error first and then runs the supplied close
 * callback.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SimpleInventoryViewModel

internal class ClearErrorAndClose(
    private val viewModel: SimpleInventoryViewModel,
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearWriteError()
        onClose()
    }
}
