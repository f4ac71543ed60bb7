/*
 * No-argument callback that forwards directly to the view model's toggleOutside.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.ReturnViewModel

private class ReturnFormToggleOutside(
    private val vm: ReturnViewModel
) : () -> Unit {
    override fun invoke() = vm.toggleOutside()
}
