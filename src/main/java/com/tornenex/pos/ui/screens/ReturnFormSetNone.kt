/*
 * No-argument callback that sets the view model's disposition to NONE.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.Disposition
import com.tornenex.pos.ui.ReturnViewModel

private class ReturnFormSetNone(
    private val vm: ReturnViewModel
) : () -> Unit {
    override fun invoke() = vm.setDisposition(Disposition.NONE)
}
