/*
 * Renders one Chip per label and sends a tapped label to the view model as the return reason.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import com.tornenex.pos.ui.ReturnUiState
import com.tornenex.pos.ui.ReturnViewModel
import com.tornenex.pos.ui.components.Chip

private class ReturnFormChipRow(
    private val chips: List<String>,
    private val state: ReturnUiState,
    private val vm: ReturnViewModel
) {
    @Composable
    fun Content() {
        for (chip in chips) {
            // A chip is selected only when its label exactly equals state.reason.
            Chip(label = chip, selected = state.reason == chip, onClick = { vm.setReason(chip) })
        }
    }
}
