package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.ui.StockItemEditorUiState
import com.tornenex.pos.ui.StockItemEditorViewModel
import com.tornenex.pos.ui.components.ButtonTone
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon

// The save row and the stop card of the stock item editor screen.
@Composable
private fun SaveRow(vm: StockItemEditorViewModel, state: StockItemEditorUiState) {
    // Both buttons are disabled while state.saving is true, so a second save or a stop cannot
    // start while a write is in flight.
    Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
        PrimaryButton(
            text = stringResource(if (state.isExisting) R.string.si_save_the_changes else R.string.si_add_the_item),
            onClick = { vm.save(state.active) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !state.saving,
            busy = state.saving,
        )
        // The hint text follows state.isExisting like the button label: existing items get the
        // partial-write note, new items the note about every branch.
        Text(
            text = stringResource(
                if (state.isExisting) R.string.si_only_the_boxes_you_change_are_written_the_re
                else R.string.si_the_item_is_added_for_every_branch_of_the_br,
            ),
            style = PosType.smallM, color = Palette.muted,
        )
    }
}

/** The stop/reactivate card: a button, the opposite of deleting anything. */
@Composable
private fun StopCard(vm: StockItemEditorViewModel, state: StockItemEditorUiState, onStop: () -> Unit) {
    // The title, icon tone and button text all switch on state.active, so the same card either
    // stops an active item or brings a stopped one back; there is no delete path here.
    SectionCard(
        title = stringResource(if (state.active) R.string.si_stop_the_item else R.string.si_bring_the_item_back),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Paused,
        info = stringResource(R.string.si_there_is_no_deleting_a_stock_item_stopping_k),
    ) {
        // The click handler gets the current state, onStop and vm, so it acts on the state shown
        // when the card was drawn.
        SecondaryButton(
            text = stringResource(
                if (state.active) R.string.si_stop_using_this_item else R.string.si_put_it_back_in_use,
            ),
            onClick = StockItemEditorStopCardClosure1x1(state, onStop, vm),
            enabled = !state.saving,
            icon = if (state.active) AlokeIcon.Paused else AlokeIcon.Success,
            tone = if (state.active) ButtonTone.Danger else ButtonTone.Accent,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
