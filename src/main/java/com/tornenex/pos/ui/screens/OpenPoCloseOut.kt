/*
 * Starts a purchase order's close-out form. It resets the reason text, drops the view-model error,
 * then raises the closingOut flag, all in state shared with the screen.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.ui.PurchasingEditorViewModel

/** "Close purchase order" body — opens the close-out form instead of closing outright. */
internal class OpenPoCloseOut(private val vm: PurchasingEditorViewModel, private val closeReason: MutableState<String>, private val closingOut: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        // The reason is cleared first so a new close-out never starts with an earlier reason. The
        // stale view-model error is also dropped before the form opens.
        closeReason.value = ""
        vm.clearError()
        // The flag is raised last, so the form first appears with an empty reason and no error.
        closingOut.value = true
    }
}
