/*
 * No-argument callback that asks the view model to load.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.ReturnViewModel

private class ReturnSheetLoad(
    private val vm: ReturnViewModel
) : () -> Unit {
    override fun invoke() = vm.load()
}
