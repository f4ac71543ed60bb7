/*
 * Sets the stop-confirmation state to true on tap; repeated taps leave it true and do nothing
 * else.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/** Opens the stop confirmation. */
internal class AskStopSupplier(
    private val confirmStop: MutableState<Boolean>,
) : () -> Unit {
    /**
     * Only raises the flag; the stop itself waits for the user to confirm.
     */
    override fun invoke() {
        confirmStop.value = true
    }
}
