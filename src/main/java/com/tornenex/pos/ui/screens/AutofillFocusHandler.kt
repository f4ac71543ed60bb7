/*
 * Turns the focus changes of one field into autofill requests and cancellations for its node.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.ui.autofill.Autofill
import androidx.compose.ui.autofill.AutofillNode
import androidx.compose.ui.focus.FocusState

/**
 * Requests autofill for the code field once it has focus and bounds, and cancels it when focus leaves.
 */
internal class AutofillFocusHandler(
    private val autofill: Autofill?,
    private val node: AutofillNode,
) : (FocusState) -> Unit {
    /**
     * Without an Autofill service nothing happens. Losing focus cancels first; gaining focus
     * requests only after layout has set the bounding box.
     */
    override fun invoke(state: FocusState) {
        val a = autofill ?: return
        when {
            // Cancels only when neither the field itself nor any of its children holds focus.
            !state.isFocused && !state.hasFocus -> a.cancelAutofillForNode(node)
            // A focused field whose bounds are not set yet gets no request from this event; a
            // later focus change is needed to request.
            node.boundingBox != null -> a.requestAutofillForNode(node)
        }
    }
}
