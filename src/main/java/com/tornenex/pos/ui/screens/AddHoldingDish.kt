/*
 * A two-argument function object that takes a holding and an optional cover and passes them on as
 * a single redeem pick.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.PayCover
import com.tornenex.pos.data.PayHolding
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.util.RewardPick

// Adds a holding's dish (with the chosen cover, if any) to the order, through RegisterViewModel.redeem.
internal class AddHoldingDish(private val receiver: RegisterViewModel) :
    Function2<PayHolding, PayCover?, Unit> {
    /**
     * A null cover is replaced by a default PayCover(), so redeem always gets a cover, and each
     * call sends a one-item list.
     */
    override fun invoke(p1: PayHolding, p2: PayCover?) =
        receiver.redeem(listOf(RewardPick.Dish(p2 ?: PayCover(), p1)))
}
