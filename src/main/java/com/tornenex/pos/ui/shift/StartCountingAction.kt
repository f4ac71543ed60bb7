/*
 * Wraps a one-way switch on a Compose state flag as a no-argument callback for a click handler.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.runtime.MutableState

/** Sets the counting flag. */
internal class StartCountingAction(private val counting: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Only sets the flag to true; nothing here sets it back to false.
        counting.value = true
    }
}
