/*
 * Forwards its single String argument unchanged to undoPaid on the RegisterViewModel captured at
 * construction.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

// Bound reference to RegisterViewModel.undoPaid, used by the rewards sheet.
internal class UndoRewardPaid(private val receiver: RegisterViewModel) :
    Function1<String, Unit> {
    override fun invoke(p1: String) = receiver.undoPaid(p1)
}
