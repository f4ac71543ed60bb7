/*
 * Change handler for the reason field: each edit overwrites the reason state with the raw text,
 * then calls vm.clearDrawer.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.runtime.MutableState

/** Takes the typed reason and clears any earlier drawer error. */
internal class DrawerReasonSetter(
    private val vm: ShiftViewModel,
    private val reasonState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        reasonState.value = value
        vm.clearDrawer()
    }
}
