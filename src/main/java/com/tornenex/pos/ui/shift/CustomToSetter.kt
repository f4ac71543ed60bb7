/*
 * Handles edits to the custom range's end date: it writes the text and clears the error flag
 * shared with the start field and CustomRangeApplier.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.runtime.MutableState

/** Custom-range "to" text edit (same error reset as from). */
internal class CustomToSetter(
    private val customToState: MutableState<String>,
    private val customErrorState: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        customToState.value = it
        // Mirrors the from-field handler; editing either end resets the shared error flag.
        customErrorState.value = false
    }
}
