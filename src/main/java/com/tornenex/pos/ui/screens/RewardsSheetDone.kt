package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

// Bound reference to RegisterViewModel.closeRewards, used by the rewards sheet.
internal class RewardsSheetDone(private val receiver: Any) :
    Function0<Unit> {
    /**
     * Arity 0 matches Function0; the receiver cast runs on every call, so a wrong receiver type
     * only fails when invoked.
     */
    override fun invoke() = (receiver as RegisterViewModel).closeRewards()
}
