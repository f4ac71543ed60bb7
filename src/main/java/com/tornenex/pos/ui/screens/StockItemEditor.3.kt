package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.data.StockItem
import com.tornenex.pos.ui.StockItemEditorUiState
import com.tornenex.pos.ui.StockItemEditorViewModel
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph

// Shows whether the twin stock item is active or stopped and,
// when it is stopped, a button to restore it.
@Composable
private fun TwinLine(vm: StockItemEditorViewModel, state: StockItemEditorUiState, twin: StockItem) {
    Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.Start) {
        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
            Glyph(AlokeIcon.Warning, size = 12.dp, tint = Palette.gold)
            // One gold line serves both states; only the string changes with twin.active, so the
            // warning glyph appears even when the twin is active.
            Text(stringResource(if (twin.active) R.string.ix_twin_active else R.string.ix_twin_stopped),
                color = Palette.gold, style = PosType.smallM)
        }
        // The restore button exists only while the twin is stopped; an active twin shows just the
        // status line, so there is nothing to restore from here.
        if (!twin.active) {
            SecondaryButton(stringResource(R.string.ix_twin_restore, twin.name),
                onClick = { vm.restore(twin) }, modifier = Modifier.fillMaxWidth(),
                enabled = !state.saving, icon = AlokeIcon.Refresh)
        }
    }
}
