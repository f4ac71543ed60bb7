/*
 * Checks the typed from/to pair with ReportRange.typed. On success it stores the pair and switches
 * the selected range to "custom"; on failure only the error flag changes. The error flag is shared
 * with the from and to setters, which clear it on the next edit, so the red state lasts only until
 * the user types.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.runtime.MutableState

/** Apply the typed custom range: flag an error if it doesn't parse, otherwise select it. */
internal class CustomRangeApplier(
    private val customFromState: MutableState<String>,
    private val customToState: MutableState<String>,
    private val customErrorState: MutableState<Boolean>,
    private val customState: MutableState<Pair<String, String>?>,
    private val rangeState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // Both fields are read when the button is clicked, so the latest typed values are the ones
        // checked.
        val typed = ReportRange.typed(customFromState.value, customToState.value)
        // A null result from typed leaves customState and the selected range untouched, so the
        // previous valid range stays active.
        if (typed == null) {
            customErrorState.value = true
        } else {
            customErrorState.value = false
            customState.value = typed
            // The parsed pair is stored before the range switches to "custom", so anything reading
            // the custom range finds it already set.
            rangeState.value = "custom"
        }
    }
}
