/*
 * No-argument callback that picks its action from the item state's active flag: an active item
 * runs the supplied stop handler, and an inactive one is reactivated through the view model.
 */
package com.tornenex.pos.ui.screens

import com.tornenex.pos.ui.StockItemEditorUiState
import com.tornenex.pos.ui.StockItemEditorViewModel

internal class StopOrReactivateItem(
    private val state: StockItemEditorUiState,
    private val onStop: () -> Unit,
    private val vm: StockItemEditorViewModel,
) : Function0<Unit> {
    override fun invoke() {
        // The branch reads the state object given at construction.
        if (state.active) {
            onStop()
        } else {
            // Reactivate an inactive card.
            vm.setActive(true)
        }
    }
}
