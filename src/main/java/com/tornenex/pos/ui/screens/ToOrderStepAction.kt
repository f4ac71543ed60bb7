/*
 * Sends the pay sheet back to its order step by calling paySheetSetStep on the shared step state.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.ui.register.PayStep

/**
 * Holds only the step state, so repeated clicks all set the same step.
 */
internal class ToOrderStepAction(
    private val stepState: MutableState<PayStep>
) : () -> Unit {
    /**
     * Always goes back to the ORDER step, whatever the current step is.
     */
    override fun invoke(): Unit = paySheetSetStep(stepState, PayStep.ORDER)
}
