/*
 * Submits the offer code typed so far to the register view model. It reads the draft state at
 * click time, not when the handler was built.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.ui.RegisterViewModel

/** Offers card's code submit action. */
internal class OfferCodeSubmit(
    private val vm: RegisterViewModel,
    private val codeDraft: MutableState<String>,
): () -> Unit {
    override fun invoke() {
        // Passes the draft exactly as typed, untrimmed and possibly empty; any validation is left
        // to the view model.
        vm.onOfferCode(codeDraft.value)
    }
}
