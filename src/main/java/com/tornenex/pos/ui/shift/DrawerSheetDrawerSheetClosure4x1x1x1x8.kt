package com.tornenex.pos.ui.shift

/** Sends the failed drawer pulse again. */
internal class DrawerSheetDrawerSheetClosure4x1x1x1x8(private val vm: ShiftViewModel) : () -> Unit {
    override fun invoke() = vm.pulseAgain()
}
