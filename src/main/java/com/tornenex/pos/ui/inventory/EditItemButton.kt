/*
 * Renders a full-width secondary edit button, with a localized label and edit icon, that calls
 * onEdit when tapped. As a composable function over ColumnScope, it can be passed in wherever
 * column content is expected.
 */
package com.tornenex.pos.ui.inventory

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.icons.AlokeIcon
import kotlin.jvm.functions.Function3

/**
 * The state and callback are fixed when the object is built, but enablement is read from state on
 * every composition.
 */
internal class EditItemButton(
    private val state: AdvancedStockUiState,
    private val onEdit: () -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(
        sectionCard: ColumnScope,
    ) {
        // Disabled while a write is in progress.
        SecondaryButton(
            text = stringResource(id = R.string.ix_edit_item),
            onClick = onEdit,
            enabled = !state.writing,
            icon = AlokeIcon.Edit,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
