/*
 * A lazy-list item that draws the leading chip of the section filter row; tapping it sets the view
 * model's section to null.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.RegisterUiState
import com.tornenex.pos.ui.RegisterViewModel
import com.tornenex.pos.ui.components.Chip

/**
 * Leading "all" chip that clears the section filter.
 */
internal class AllSectionsChip(
    private val state: RegisterUiState,
    private val vm: RegisterViewModel,
) : @Composable (LazyItemScope) -> Unit {
    /**
     * Reads the state captured at construction, so a new instance is needed when the UI state
     * changes for the selected mark to follow.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Selected only while no section is set, so it is never selected together with a section
        // chip.
        Chip(
            text = stringResource(R.string.register_all),
            selected = state.section == null,
            onClick = { vm.setSection(null) }
        )
    }

}
