/*
 * Each invocation reads the shared Compose state and writes back its negation, so two calls
 * restore the starting value.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

/** Toggles the acknowledgement checkbox. */
internal class DeleteAckToggle(private val ack: MutableState<Boolean>) : () -> Unit {
    override operator fun invoke() { ack.value = !ack.value }
}
