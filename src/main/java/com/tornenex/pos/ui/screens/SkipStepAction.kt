/*
 * Click handler that writes one fixed pay step into shared Compose state; readers of that state
 * then show that step, and repeat clicks change nothing.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.ui.register.PayStep

/**
 * Click action that moves the pay sheet to a fixed next step.
 */
internal class SkipStepAction(
    private val next: PayStep,
    private val stepDelegate: MutableState<PayStep>,
) : Function0<Unit> {
    @Override
    override fun invoke() {
        // Writing the state value recomposes readers of the current step.
        stepDelegate.value = next
    }

}
