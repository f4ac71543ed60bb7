/*
 * Shows a single-choice row of base unit chips for a new stock item; the chip whose code equals
 * state.baseUnit is selected, and a tap goes to vm.setBaseUnit.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.Composable
import com.tornenex.pos.data.PosUnit
import com.tornenex.pos.ui.StockItemEditorUiState
import com.tornenex.pos.ui.StockItemEditorViewModel
import com.tornenex.pos.ui.components.Chip

/** The base unit choices of a new stock item, one chip per unit. */
@Composable
internal fun MeasurementFlow(state: StockItemEditorUiState, vm: StockItemEditorViewModel) {
    // Five fixed codes in display order, labelled by itemUnitLabel; every chip is disabled while
    // state.saving is true.
    for (code in listOf(PosUnit.PIECE.code, "KGM", "GRM", "LTR", "MLT")) {
        Chip(text = itemUnitLabel(code), selected = state.baseUnit == code, enabled = !state.saving,
            onClick = { vm.setBaseUnit(code) })
    }
}
