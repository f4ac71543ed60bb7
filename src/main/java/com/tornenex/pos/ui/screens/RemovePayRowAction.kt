/*
 * A no-argument handler that forwards one fixed payment row index to the register view model's row
 * removal.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Removes the payment row at the index captured when this handler was made.
 */
internal class RemovePayRowAction(
    private val vm: RegisterViewModel,
    private val index: Int,
) : () -> Unit {

    override operator fun invoke() {
        vm.removePayRow(index)
    }
}
