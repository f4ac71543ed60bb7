/*
 * Change handler for a drawer open's note: each edit writes the raw text, untrimmed, to the reason
 * state and then calls vm.clearDrawer, as DrawerReasonSetter does.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.runtime.MutableState

/** Takes the typed note of a drawer open, which goes as its reason, and clears any earlier drawer error. */
internal class DrawerNoteSetter(
    private val vm: ShiftViewModel,
    private val reasonState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        reasonState.value = value
        vm.clearDrawer()
    }
}
