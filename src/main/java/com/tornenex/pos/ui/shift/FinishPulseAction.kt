/*
 * Button action that forwards one call to vm.finishPulse and holds no state.
 */
package com.tornenex.pos.ui.shift

/** Gives up on the failed pulse; the drawer act itself stays recorded. */
internal class FinishPulseAction(private val vm: ShiftViewModel) : () -> Unit {
    override fun invoke() = vm.finishPulse()
}
