/*
 * A callback that writes typed amount text into a state owned by the caller.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue

internal class AmountTextSetter(
    private val amountTextDelegate: MutableState<String>,
) : Function1<String, Unit> {
    /**
     * Stores the raw amount text as typed; parsing happens elsewhere, so partial input is kept.
     */
    override fun invoke(p1: String) {
        // The local delegated var writes through to the shared state, so assigning it updates the
        // caller's state.
        var amountText by amountTextDelegate
        amountText = p1
    }
}
