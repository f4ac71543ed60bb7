/*
 * Handles edits to the custom range's start date: it stores the raw text and resets the error flag
 * that CustomRangeApplier sets.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.runtime.MutableState

/** Custom-range "from" text edit; writing clears the error flag. */
internal class CustomFromSetter(
    private val customFromState: MutableState<String>,
    private val customErrorState: MutableState<Boolean>,
) : (String) -> Unit {
    override fun invoke(it: String) {
        customFromState.value = it
        // Any edit clears the error, so a stale invalid-range flag never lingers while the user is
        // still typing.
        customErrorState.value = false
    }
}
