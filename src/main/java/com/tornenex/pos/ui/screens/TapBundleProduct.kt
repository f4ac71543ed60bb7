/*
 * Wraps a product tap as a no-argument callback: it plays the tap haptic, then calls
 * BundleSellViewModel.tapProduct with the product, its display name and whether groupsFor yields
 * any groups.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.ModifierGroup
import com.tornenex.pos.data.Product
import com.tornenex.pos.ui.BundleSellViewModel
import com.tornenex.pos.ui.components.Haptics

/** Taps a product, telling the view model whether it has modifier groups. */
internal class TapBundleProduct(
    private val haptics: Haptics,
    private val vm: BundleSellViewModel,
    private val product: Product,
    private val name: String,
    private val groupsFor: (Product) -> List<ModifierGroup>,
) : () -> Unit {
    /**
     * The haptic tap comes before the view model call, so feedback fires even if the tap changes
     * nothing.
     */
    override fun invoke() {
        // groupsFor is called on every tap, so the current group list decides, not the list at
        // construction.
        haptics.tap()
        // Only whether groups exist is passed on, not the groups themselves.
        vm.tapProduct(product, name, groupsFor(product).isNotEmpty())
    }
}
