/*
 * Holds the bundle sell view model so an offer list can take one callback object instead of a
 * lambda, with each call forwarding the offer to pick.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.BundleOffer
import com.tornenex.pos.ui.BundleSellViewModel

/** A tapped offer is picked on the view model. */
internal class PickBundleOffer(private val vm: BundleSellViewModel) : (BundleOffer) -> Unit {
    /**
     * Passes the tapped offer straight through to the view model unchanged.
     */
    override fun invoke(p0: BundleOffer) {
        vm.pick(p0)
    }
}
