/*
 * Maps each display-scan session step onto the register's scan fields. displayScanBusy stays true
 * only while the session reports it is waiting.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.util.DisplayScanSession
import kotlinx.coroutines.flow.update

/** Shows each step of a display-camera borrow; a code read is taken as a scanned code. */
internal class DisplayScanStepShower(
    private val viewModel: RegisterViewModel,
) : (DisplayScanSession.Step) -> Unit {
    override fun invoke(step: DisplayScanSession.Step) {
        // The when covers every step kind. Each step except Waiting clears the countdown and the
        // busy flag.
        when (step) {
            is DisplayScanSession.Step.Waiting -> viewModel._state.update {
                it.copy(displayScanLeft = step.secondsLeft, displayScanBusy = true)
            }
            is DisplayScanSession.Step.Read -> {
                // State is updated before onScan runs, so the scan already shows as finished when
                // the code is handled.
                viewModel._state.update { it.copy(displayScanLeft = null, displayScanBusy = false) }
                viewModel.onScan(step.code)
            }
            is DisplayScanSession.Step.Refused -> viewModel._state.update {
                // displayScanError and displayScanTimedOut are set here but never cleared, so they
                // stay until other code resets them.
                it.copy(displayScanLeft = null, displayScanBusy = false, displayScanError = step.message)
            }
            DisplayScanSession.Step.Over -> viewModel._state.update {
                it.copy(displayScanLeft = null, displayScanBusy = false, displayScanTimedOut = true)
            }
        }
    }
}
