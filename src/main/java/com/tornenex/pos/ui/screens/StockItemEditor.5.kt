package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.ui.StockItemEditorUiState
import com.tornenex.pos.ui.StockItemEditorViewModel
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.Hairline

// The pack units card: lists each pack unit, shows a notice when units cannot be
// read or none exist, and offers a button to add a new pack unit.
@Composable
private fun PackUnitsCard(vm: StockItemEditorViewModel, state: StockItemEditorUiState) {
    SectionCard(
        stringResource(R.string.si_pack_units),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Lot,
        subtitle = stringResource(R.string.si_a_delivery_is_typed_in_the_supplier_s_own_un),
    ) {
        // Unknown units take precedence over the empty check.
        if (!state.unitsKnown) {
            Text(stringResource(R.string.si_pack_units_could_not_be_read_so_they_cannot), style = PosType.bodyM, color = Palette.danger)
            // When units cannot be read, the early return skips the unit list and the add button,
            // so no pack unit can be added or edited from this card.
            return@SectionCard
        }
        // The empty notice is shown alongside, not instead of, the add button, so a first unit can
        // still be created.
        if (state.units.isEmpty()) {
            Text(stringResource(R.string.si_no_pack_units_yet_without_one_a_delivery_has), style = PosType.bodyM, color = Palette.muted)
        }
        state.units.forEach { u ->
            PackUnitCard(vm = vm, state = state, unit = u)
        }
        Hairline()
        // Disabled while a save is in progress, so no unit is added mid-save.
        SecondaryButton(
            text = stringResource(R.string.si_add_a_pack_unit),
            onClick = vm::addPackUnit,
            enabled = !state.saving,
            leadingIcon = AlokeIcon.Add,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
