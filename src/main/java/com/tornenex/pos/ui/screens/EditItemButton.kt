/*
 * Renders a full-width edit button in a section card, reading the shared inventory UI state so
 * that the button is disabled while a write is running and enabled again once it ends.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.SimpleInventoryUiState
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.icons.AlokeIcon

/**
 * Binds the edit action to the live UI state so the button can lock while a save is running.
 */
internal class EditItemButton(private val onEdit: () -> Unit, private val st: State<SimpleInventoryUiState>) : @Composable (ColumnScope) -> Unit {

    @Composable
    override operator fun invoke(sectionCard: ColumnScope) {
        // The state is read inside the composable, so a change to writing recomposes the button
        // and flips its enabled flag.
        val s = st.value
                // The ColumnScope is unused. Unlike the deactivate button, this one keeps the
                // default tone, and clicks call onEdit directly with no check beyond the writing
                // flag.
                SecondaryButton(stringResource(R.string.ix_edit_item), onEdit, Modifier.fillMaxWidth(), enabled = !s.writing, leadingIcon = AlokeIcon.Edit)
    }
}
