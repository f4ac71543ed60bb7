/*
 * Done action of the rewards sheet; it closes rewards exactly as RewardsSheetBack does.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

// Bound reference to RegisterViewModel.closeRewards, used by the rewards sheet.
internal class RewardsSheetDone(private val receiver: RegisterViewModel) :
    Function0<Unit> {
    override fun invoke() = receiver.closeRewards()
}
