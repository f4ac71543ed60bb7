/*
 * Dismiss action for the item editor that first resets the view model's write error and only then
 * calls the caller's close callback.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.SimpleInventoryViewModel

internal class CloseItemEditor(
    private val vm: SimpleInventoryViewModel,
    private val onClose: () -> Unit,
) : Function0<Unit> {
    /**
     * Clears any write error before closing, so the sheet does not show a stale error when
     * reopened.
     */
    override operator fun invoke() {
        vm.clearWriteError()
        onClose()
    }
}
