package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.util.RewardPick

// Bound reference to RegisterViewModel.redeem, used by the rewards sheet.
internal class RedeemRewardPicks(private val receiver: Any) :
    Function1<List<RewardPick>, Unit> {
    /**
     * The receiver is cast on each call, so a receiver that is not a RegisterViewModel fails here
     * with ClassCastException, not at construction.
     */
    override fun invoke(p1: List<RewardPick>) = (receiver as RegisterViewModel).redeem(p1)
}
