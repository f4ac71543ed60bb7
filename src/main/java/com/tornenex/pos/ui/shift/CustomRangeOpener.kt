/*
 * Opens the custom date pair. When both fields are empty, it first fills them from
 * ReportRange.thisMonth, so the first open shows the current month instead of blank fields. The
 * test is isEmpty, not isBlank, so a field holding only spaces counts as typed and stops the
 * seeding.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.runtime.MutableState

/** "Custom" range chip — seed this month if both dates are blank, then open the date pair. */
internal class CustomRangeOpener(
    private val customFromState: MutableState<String>,
    private val customToState: MutableState<String>,
    private val customOpenState: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke() {
        // Seeds only when both dates are blank; one typed date keeps both fields as they are, so
        // partial input survives reopening.
        if (customFromState.value.isEmpty() && customToState.value.isEmpty()) {
            // The pair's first value seeds the from field and its second seeds the to field.
            val seed = ReportRange.thisMonth()
            customFromState.value = seed.first
            customToState.value = seed.second
        }
        // Opens on every click, seeded or not, so the chip always shows the date pair.
        customOpenState.value = true
    }
}
