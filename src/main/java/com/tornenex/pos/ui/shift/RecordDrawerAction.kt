/*
 * Submit handler that reads the four form states at tap time, not when it is built, and passes
 * them with the shift id and act to vm.recordDrawer, so the latest typed values are always sent.
 */
package com.tornenex.pos.ui.shift

import androidx.compose.runtime.MutableState

/** Records the drawer act with what the form holds at the tap. */
internal class RecordDrawerAction(
    private val vm: ShiftViewModel,
    private val shiftId: String,
    private val act: ShiftRules.DrawerAct,
    private val amountState: MutableState<String>,
    private val reasonState: MutableState<String>,
    private val fromSafeState: MutableState<Boolean>,
    private val bagNoState: MutableState<String>,
) : () -> Unit {
    override fun invoke() = vm.recordDrawer(
        shiftId, act, amountState.value, reasonState.value, fromSafeState.value, bagNoState.value,
    )
}
