/*
 * Callback that passes the given text unchanged to the view model as refund method.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.ReturnViewModel

private class ReturnFormSetRefundMethod(
    private val vm: ReturnViewModel
) : (String) -> Unit {
    override fun invoke(value: String) = vm.setRefundMethod(value)
}
