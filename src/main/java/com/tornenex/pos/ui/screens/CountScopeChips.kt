/*
 * Draws the stock-count scope chips: a fixed count-everything chip followed by one chip per
 * category in the UI state, each reporting its scope back through onScope.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.SimpleInventoryUiState
import com.tornenex.pos.ui.components.Chip

/**
 * Scope chips: null means count everything, and any other value is one category name.
 */
internal class CountScopeChips(private val scope: String?, private val onScope: (String?) -> Unit, private val state: SimpleInventoryUiState) : @Composable() () -> Unit {

    @Composable
    override operator fun invoke() {
        // The everything chip always comes first and is selected only when scope is null; tapping
        // it sends null back through onScope.
        Chip(
                stringResource(R.string.ix_count_everything),
                selected = scope == null, onClick = { onScope(null) })
        // A chip is selected by name equality, so two categories with the same name would both
        // show as selected.
        state.categories.forEach { c ->
                    Chip(
                            c, selected = scope == c, onClick = { onScope(c) })
                }
    }
}
