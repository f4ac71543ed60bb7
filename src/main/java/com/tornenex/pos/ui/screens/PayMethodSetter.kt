/*
 * Callback for the method tiles that passes the tapped method string to setPayMethod on the
 * register view model.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

/**
 * Passes the chosen payment method to the view model.
 */
internal class PayMethodSetter(
    private val viewModel: RegisterViewModel,
) : (String) -> Unit {

    override operator fun invoke(method: String) {
        viewModel.setPayMethod(method)
    }
}
