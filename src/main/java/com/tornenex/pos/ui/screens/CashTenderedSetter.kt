/*
 * Adapts the tendered-amount field's text callback to the register view model, passing every edit
 * through without parsing or validation.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Forwards each edit of the tendered amount as raw text.
 */
internal class CashTenderedSetter(
    private val viewModel: RegisterViewModel,
) : (String) -> Unit {

    override operator fun invoke(value: String) {
        viewModel.onTenderedChange(value)
    }
}
