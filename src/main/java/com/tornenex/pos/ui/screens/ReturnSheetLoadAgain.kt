/*
 * Makes the same call as ReturnSheetLoad: it reruns the view model's load.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.ReturnViewModel

private class ReturnSheetLoadAgain(
    private val vm: ReturnViewModel
) : () -> Unit {
    override fun invoke() = vm.load()
}
