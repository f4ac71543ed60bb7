/*
 * Holds only the register view model as receiver, so a fresh instance per composition acts the
 * same as a reused one.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

// Bound reference to RegisterViewModel.closeRewards, the back action of the rewards sheet title.
internal class RewardsSheetBack(private val receiver: RegisterViewModel) :
    Function0<Unit> {
    override fun invoke() = receiver.closeRewards()
}
