/*
 * A tap handler that asks the register view model for one more payment row.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Appends another payment row for split payment.
 */
internal class AddPayRowAction(
    private val viewModel: RegisterViewModel,
) : () -> Unit {

    override operator fun invoke() {
        viewModel.addPayRow()
    }
}
