package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.StockItemEditorUiState
import com.tornenex.pos.ui.StockItemEditorViewModel
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.MetaChip
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.Hairline
import com.tornenex.pos.ui.inventory.InvFlow

/**
 * Section for how the item is measured: the base unit (fixed once the item exists) and lot
 * tracking with an optional shelf life.
 */
@Composable
private fun MeasurementCard(vm: StockItemEditorViewModel, state: StockItemEditorUiState) {
    // The base unit can no longer be picked once the item exists.
    val locked = state.isExisting || state.itemId != null
    // The subtitle follows the same lock flag, so the hint always matches whether the unit can
    // still be changed.
    SectionCard(
        title = stringResource(R.string.ix_measure),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Scale,
        subtitle = stringResource(
            if (locked) R.string.si_the_base_unit_cannot_be_changed_after_the_it
            else R.string.si_every_quantity_of_this_item_is_kept_in_this
        ),
    ) {
        Text(
            text = stringResource(R.string.si_the_base_unit),
            style = PosType.sectionLabel,
            color = Palette.muted,
        )
        // Locked items show the stored unit as a read-only chip, so no unit picker is offered.
        if (locked) {
            MetaChip(
                text = itemUnitLabel(state.baseUnit),
                icon = AlokeIcon.Scale,
                ink = Palette.accent,
                fill = Palette.accentWeak,
                stroke = Palette.accentWeak,
            )
        } else {
            InvFlow {
                MeasurementFlow(state, vm)
            }
        }

        Hairline()

        // Lot tracking + shelf life.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Weighted box takes the spare width, pushing the switch to the row's end.
            Box(Modifier.weight(1f)) {
                Text(stringResource(R.string.ix_track_lots), style = PosType.bodyM, color = Palette.ink)
            }
            // Disabled while saving so the flag cannot change under a save in progress.
            Switch(
                checked = state.trackLots,
                onCheckedChange = { vm.trackLotsChanged(it) },
                enabled = !state.saving,
                colors = SwitchDefaults.colors(checkedTrackColor = Palette.accent),
            )
        }
        // The shelf-life field only appears while lot tracking is on; turning the switch off hides
        // it but leaves shelfLifeText in the state as is.
        if (state.trackLots) {
            // The text is passed to the view model unparsed; the number keyboard is only a hint
            // and does not stop other characters from being entered.
            LoyaltyTextField(
                value = state.shelfLifeText,
                onValueChange = vm::shelfLifeChanged,
                modifier = Modifier.fillMaxWidth(),
                label = { Text(stringResource(R.string.ix_shelf_life_days)) },
                placeholder = { Text("0") },
                singleLine = true,
                compact = true,
                enabled = !state.saving,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                clearable = true,
            )
            Text(
                text = stringResource(R.string.ix_shelf_life_note),
                style = PosType.smallM,
                color = Palette.muted,
            )
        }
    }
}
