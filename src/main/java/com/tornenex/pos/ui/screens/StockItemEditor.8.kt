package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.StockItemEditorUiState
import com.tornenex.pos.ui.StockItemProblem

/** Reads the editor's current UI state. */
private fun readUiState(state: State<StockItemEditorUiState>): StockItemEditorUiState = state.value

/** Reads whether the item is being deactivated. */
private fun readDeactivating(deactivating: MutableState<Boolean>): Boolean = deactivating.value

/** Sets whether the item is being deactivated. */
private fun writeDeactivating(deactivating: MutableState<Boolean>, value: Boolean) {
    // Writing the MutableState triggers recomposition of everything that read it, such as
    // readDeactivating callers.
    deactivating.value = value
}
