/*
 * Sets the cancel-confirmation flag when tapped and never clears it; repeated taps leave it true.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/** Asks before cancelling at all. */
internal class AskCancelPo(private val confirmCancel: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // Only raises the confirmation flag; cancelling happens elsewhere after the user confirms.
        confirmCancel.value = true
    }
}
