/*
 * Adapts a RegisterViewModel into a function value: invoking it with a list of reward picks calls
 * that view model's redeem with the same list.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.util.RewardPick

// Bound reference to RegisterViewModel.redeem, used by the rewards sheet.
internal class RedeemRewardPicks(private val receiver: RegisterViewModel) :
    Function1<List<RewardPick>, Unit> {
    override fun invoke(p1: List<RewardPick>) = receiver.redeem(p1)
}
