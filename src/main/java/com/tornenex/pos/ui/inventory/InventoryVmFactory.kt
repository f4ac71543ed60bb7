/*
 * Builds the six inventory view models for the view model provider, each with the same application
 * and place id.
 */
package com.tornenex.pos.ui.inventory

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** Creates the inventory pages' view models for one place. */
class InventoryVmFactory(private val app: Application, private val placeId: String) : ViewModelProvider.Factory {
    /**
     * The cast to T is unchecked. It holds because each branch builds the class its
     * isAssignableFrom test just checked.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        // isAssignableFrom is true for the class itself and for any of its supertypes, so a
        // request for a shared supertype such as ViewModel matches this first branch and gets a
        // PurchasingListViewModel.
        modelClass.isAssignableFrom(PurchasingListViewModel::class.java) -> PurchasingListViewModel(app, placeId)
        modelClass.isAssignableFrom(PayablesViewModel::class.java) -> PayablesViewModel(app, placeId)
        modelClass.isAssignableFrom(RecipesListViewModel::class.java) -> RecipesListViewModel(app, placeId)
        modelClass.isAssignableFrom(AdvancedStockViewModel::class.java) -> AdvancedStockViewModel(app, placeId)
        modelClass.isAssignableFrom(TransfersViewModel::class.java) -> TransfersViewModel(app, placeId)
        // Any class not matched by a branch falls to else, which throws IllegalArgumentException
        // naming that class.
        modelClass.isAssignableFrom(ProductionViewModel::class.java) -> ProductionViewModel(app, placeId)
        else -> throw IllegalArgumentException("Unknown ViewModel ${modelClass.name}")
    } as T
}
