/*
 * Handles a click on one line in the swap picker. It closes the picker by clearing the shared
 * swapping state, then forwards the holding and the chosen line's id to the swap callback.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.OrderLine
import com.tornenex.pos.data.PayHolding

/**
 * Clears [swappingState], then calls the [onSwap] callback with the holding
 * and the line's id when the callback is non-null.
 */
internal class SwapOntoLine(
    private val onSwap: ((PayHolding, String) -> Unit)?,
    private val holding: PayHolding,
    private val line: OrderLine,
    private val swappingState: MutableState<PayHolding?>,
) : () -> Unit {

    override fun invoke() {
        // Clearing first closes the swap picker even when onSwap is null, so the back-out never
        // depends on a callback being supplied.
        swappingState.value = null
        onSwap?.invoke(holding, line.id)
    }
}
