/*
 * Turns RegisterViewModel.redeem into a two-argument callback taking a holding and a line id,
 * wrapped as a one-item list of line picks.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.PayHolding
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.util.RewardPick

// Pays one order line with a holding, through RegisterViewModel.redeem.
internal class PayLineWithHolding(private val receiver: RegisterViewModel) :
    Function2<PayHolding, String, Unit> {
    override fun invoke(p1: PayHolding, p2: String) =
        receiver.redeem(listOf(RewardPick.Line(p2, p1)))
}
