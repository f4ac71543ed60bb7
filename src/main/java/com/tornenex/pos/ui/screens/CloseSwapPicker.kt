/*
 * Shares one nullable PayHolding state with the screen that owns it; invoking this resets that
 * state to null, whatever holding had been chosen before.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.PayHolding

/** Clears [swappingState]. */
internal class CloseSwapPicker(
    private val swappingState: MutableState<PayHolding?>,
) : () -> Unit {

    /**
     * Setting the state to null hides the swap picker without swapping anything.
     */
    override fun invoke() {
        swappingState.value = null
    }
}
