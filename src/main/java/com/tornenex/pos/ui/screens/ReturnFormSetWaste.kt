/*
 * No-argument callback that sets the view model's disposition to WASTE.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.Disposition
import com.tornenex.pos.ui.ReturnViewModel

private class ReturnFormSetWaste(
    private val vm: ReturnViewModel
) : () -> Unit {
    override fun invoke() = vm.setDisposition(Disposition.WASTE)
}
