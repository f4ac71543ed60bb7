/*
 * Callback that passes the given text unchanged to the view model as reason.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.ReturnViewModel

private class ReturnFormSetReason(
    private val vm: ReturnViewModel
) : (String) -> Unit {
    override fun invoke(value: String) = vm.setReason(value)
}
