/*
 * A no-argument callback whose only effect is calling closeRewards on the register view model.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.RegisterViewModel

// Picking from the menu: the rewards sheet closes so the menu is in reach.
internal class PickRewardFromMenu(private val receiver: RegisterViewModel) :
    Function0<Unit> {
    override fun invoke() = receiver.closeRewards()
}
