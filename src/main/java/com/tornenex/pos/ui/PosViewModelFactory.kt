/*
 * Builds each of the app's ViewModels on request by testing the requested class against a fixed
 * list of known ViewModel classes, top to bottom. The first match is constructed with the
 * Application and the repository from PosRepository.get. A class with no match throws
 * IllegalArgumentException naming that class.
 */
package com.tornenex.pos.ui

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.tornenex.pos.data.PosRepository

/** Creates the app's ViewModels, each given the shared [PosRepository]. */
class PosViewModelFactory(private val app: Application) : ViewModelProvider.Factory {
    /**
     * The cast to T holds because a branch is taken only when the requested class is assignable
     * from the class it constructs.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The repository is looked up on every create call, before any class is matched, so even
        // an unknown class triggers this lookup.
        val repo = PosRepository.get(app)
        // The first true branch wins, so order matters: asking for plain ViewModel matches the
        // AuthViewModel test first and returns an AuthViewModel.
        return when {
            modelClass.isAssignableFrom(AuthViewModel::class.java) -> AuthViewModel(app, repo)
            modelClass.isAssignableFrom(RegisterViewModel::class.java) -> RegisterViewModel(app, repo)
            modelClass.isAssignableFrom(SettingsViewModel::class.java) -> SettingsViewModel(app, repo)
            modelClass.isAssignableFrom(ManagementViewModel::class.java) -> ManagementViewModel(app, repo)
            modelClass.isAssignableFrom(ReturnViewModel::class.java) -> ReturnViewModel(app, repo)
            modelClass.isAssignableFrom(RecipeEditorViewModel::class.java) -> RecipeEditorViewModel(app, repo)
            modelClass.isAssignableFrom(StockItemEditorViewModel::class.java) -> StockItemEditorViewModel(app, repo)
            modelClass.isAssignableFrom(PurchasingEditorViewModel::class.java) -> PurchasingEditorViewModel(app, repo)
            modelClass.isAssignableFrom(BundleSellViewModel::class.java) -> BundleSellViewModel(app, repo)
            modelClass.isAssignableFrom(PrearrivalCollectViewModel::class.java) -> PrearrivalCollectViewModel(app, repo)
            modelClass.isAssignableFrom(ExportViewModel::class.java) -> ExportViewModel(app, repo)
            modelClass.isAssignableFrom(PreOrdersViewModel::class.java) -> PreOrdersViewModel(app, repo)
            modelClass.isAssignableFrom(SimpleInventoryViewModel::class.java) -> SimpleInventoryViewModel(app, repo)
            modelClass.isAssignableFrom(StockDeactivateViewModel::class.java) -> StockDeactivateViewModel(app, repo)
            modelClass.isAssignableFrom(QuickPurchaseViewModel::class.java) -> QuickPurchaseViewModel(app, repo)
            // Any class not matched by one of these tests falls through to the exception below.
            modelClass.isAssignableFrom(ReorderViewModel::class.java) -> ReorderViewModel(app, repo)
            else -> throw IllegalArgumentException("Unknown ViewModel ${modelClass.name}")
        } as T
    }
}
