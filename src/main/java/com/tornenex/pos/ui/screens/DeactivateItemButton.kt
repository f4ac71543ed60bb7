/*
 * Renders a full-width, danger-toned deactivate button in a section card, reading the shared
 * inventory UI state so its enabled flag follows the writing flag.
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
import com.tornenex.pos.ui.components.ButtonTone
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.icons.AlokeIcon

/**
 * Binds the deactivate action to the live UI state, styled as a danger button.
 */
internal class DeactivateItemButton(private val onDeactivate: () -> Unit, private val st: State<SimpleInventoryUiState>) : @Composable (ColumnScope) -> Unit {

    /**
     * The ColumnScope receiver is not used; the button is simply placed in the caller's column.
     */
    @Composable
    override operator fun invoke(sectionCard: ColumnScope) {
        // The state is read here so the button recomposes when writing changes. While a write is
        // running the button stays disabled, which stops a second deactivate from starting.
        val s = st.value
                // Clicks call onDeactivate directly, with no confirmation step in this class.
                SecondaryButton(stringResource(R.string.inv_deactivate_this), onDeactivate, Modifier.fillMaxWidth(), enabled = !s.writing, leadingIcon = AlokeIcon.Paused, tone = ButtonTone.Danger)
    }
}
