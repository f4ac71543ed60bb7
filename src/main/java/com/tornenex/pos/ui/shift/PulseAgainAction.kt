/*
 * Retry button action that forwards one call to vm.pulseAgain and keeps no state.
 */
package com.tornenex.pos.ui.shift

/** Sends the failed drawer pulse again. */
internal class PulseAgainAction(private val vm: ShiftViewModel) : () -> Unit {
    override fun invoke() = vm.pulseAgain()
}
