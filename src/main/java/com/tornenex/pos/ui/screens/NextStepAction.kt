/*
 * Moves the pay sheet on to a fixed next step when its button is clicked, by writing that step
 * into the shared step state.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.ui.register.PayStep

/**
 * Same step switch as the sibling action, kept for a second button.
 */
internal class NextStepAction(
    private val next: PayStep,
    private val stepDelegate: MutableState<PayStep>,
) : Function0<Unit> {
    @Override
    override fun invoke() {
        // Writing the state value recomposes readers of the current step.
        stepDelegate.value = next
    }

}
