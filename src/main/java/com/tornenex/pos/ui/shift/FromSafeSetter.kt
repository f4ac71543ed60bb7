/*
 * Checkbox handler that writes the new checked value into state; unlike the text setters, it does
 * not call clearDrawer.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.runtime.MutableState

/** Sets whether the paid-in cash comes from the safe. */
internal class FromSafeSetter(
    private val fromSafeState: MutableState<Boolean>,
) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        fromSafeState.value = checked
    }
}
