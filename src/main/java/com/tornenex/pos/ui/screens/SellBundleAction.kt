/*
 * Click handler for selling a bundle: it either sells at once through the view model with the
 * captured place, member and phone, or flips a confirmation flag.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.MemberCard
import com.tornenex.pos.data.PayHolding
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.BundleSellViewModel

internal class SellBundleAction(
    private val giftsHeld: List<PayHolding>,
    private val vm: BundleSellViewModel,
    private val place: TillPlace,
    private val member: MemberCard?,
    private val phone: String,
    private val confirmGiftSale: MutableState<Boolean>,
) : () -> Unit {
    /**
     * An empty gift list sells at once; otherwise the sale waits on the confirmation dialog.
     */
    override fun invoke() {
        // With gift cards held, ask for confirmation before selling.
        if (giftsHeld.isEmpty()) {
            vm.sell(place.placeId, member, phone)
        } else {
            // This branch sells nothing; only the flag changes.
            confirmGiftSale.value = true
        }
    }
}
