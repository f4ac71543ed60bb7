/*
 * Switches one stock item between active and stopped, then writes the server's answer back into
 * the editor's live state. Reactivation and deactivation use two different repository calls.
 * Either way the saving flag is cleared. On success the new active flag and a saved result are
 * stored. On error the message and code are kept for the screen.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.StockItemPatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class StockItemActiveSetter(
    private val activate: Boolean,
    private val viewModel: StockItemEditorViewModel,
    private val itemId: String,
    private val state: StockItemEditorUiState,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs as the body of a launched coroutine; the scope argument is not used.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val result =
            if (activate) viewModel.repo.pos.reactivateStockItem(itemId)
            // Deactivation is a patch that only clears the active flag.
            else viewModel.repo.pos.patchStockItem(itemId, StockItemPatch(isActive = false))
        // The name comes from the snapshot [state] passed in, not from the live state, so text
        // typed while the call ran does not reach the saved result.
        when (result) {
            is ApiResult.Success -> viewModel._state.update {
                // On success the stored name is trimmed before it is reported back.
                it.copy(
                    active = activate,
                    saving = false,
                    saved = StockItemSaved(state.nameAr.trim(), activate, true, activate),
                )
            }
            is ApiResult.Error ->
                viewModel._state.update { it.copy(saving = false, saveError = result.message, saveErrorCode = result.code) }
        }
    }
}
