/*
 * Change handler for the amount field: every edit writes the raw text, unparsed, and then calls
 * vm.clearDrawer.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.runtime.MutableState

/** Takes the typed amount and clears any earlier drawer error. */
internal class DrawerAmountSetter(
    private val vm: ShiftViewModel,
    private val amountState: MutableState<String>,
) : (String) -> Unit {
    override fun invoke(value: String) {
        amountState.value = value
        vm.clearDrawer()
    }
}
