/*
 * Turns a MutableState holding the PayStep into a plain callback, so each call hands that holder
 * and the new step to paySheetSetStep.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.ui.register.PayStep

/**
 * Moves the pay sheet to the given step in local state.
 */
internal class PayStepSetter(
    private val stepDelegate: MutableState<PayStep>,
) : (PayStep) -> Unit {

    override operator fun invoke(it: PayStep) {
        paySheetSetStep(stepDelegate, it)
    }
}
