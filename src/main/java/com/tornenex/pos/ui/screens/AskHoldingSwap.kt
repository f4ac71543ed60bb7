/*
 * A two-argument function object that hands a holding and a string to askSwap on the view model.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.PayHolding
import com.tornenex.pos.ui.RegisterViewModel

// Bound reference to RegisterViewModel.askSwap, used by the rewards sheet.
internal class AskHoldingSwap(private val receiver: RegisterViewModel) :
    Function2<PayHolding, String, Unit> {
    /**
     * Both arguments are passed unchanged and in the same order.
     */
    override fun invoke(p1: PayHolding, p2: String) = receiver.askSwap(p1, p2)
}
