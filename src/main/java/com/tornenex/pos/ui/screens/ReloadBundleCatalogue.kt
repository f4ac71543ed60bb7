/*
 * Retry or refresh handler that reloads the bundle catalogue for one till place, by passing that
 * place's id to the bundle sell view model.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.BundleSellViewModel

/** Loads the catalogue for the place. */
internal class ReloadBundleCatalogue(
    private val vm: BundleSellViewModel,
    private val place: TillPlace,
) : () -> Unit {
    /**
     * Uses the place captured at construction, so later place changes are not seen.
     */
    override fun invoke() {
        vm.loadCatalogue(place.placeId)
    }
}
