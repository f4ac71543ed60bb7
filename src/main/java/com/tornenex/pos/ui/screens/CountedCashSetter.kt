/*
 * Text-change callback for the counted cash field, writing each edit into a MutableState shared
 * with the screen that reads it.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

internal class CountedCashSetter(
    private val text: MutableState<String>,
) : (String) -> Unit {

    /**
     * Writes each edit straight into the shared state, so the field always shows exactly what was
     * typed.
     */
    override fun invoke(it: String) {
        text.value = it
    }
}
