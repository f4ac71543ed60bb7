/*
 * Callback that asks the view model to start a count for the place's id, using the scope and note.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.SimpleInventoryViewModel

private class StartCountAction(
    private val vm: SimpleInventoryViewModel,
    private val place: TillPlace,
    private val scopeDelegate: MutableState<String?>,
    private val noteDelegate: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // The delegates are read when the callback runs, so any edits made after it was built are
        // used.
        vm.startCount(
            place.placeId, scopeDelegate.value,
            noteDelegate.value,
        )
    }
}
