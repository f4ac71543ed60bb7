package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.StockItemEditorUiState
import com.tornenex.pos.ui.StockItemEditorViewModel
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon

// Lists up to six stopped items with a restore button each, then a count of the rest.
@Composable
private fun StoppedItemsCard(
    vm: StockItemEditorViewModel,
    state: StockItemEditorUiState,
) {
    val stopped = state.stoppedItems
    // An empty list draws no card at all, not even the title.
    if (stopped.isEmpty()) return
    SectionCard(
        title = stringResource(R.string.ix_stopped_items),
        subtitle = stringResource(R.string.ix_stopped_items_note),
        icon = AlokeIcon.Paused,
        modifier = Modifier.fillMaxWidth(),
    ) {
        // Only the first six items get rows; the rest are summarised below.
        stopped.take(6).forEach { item ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The text column takes the remaining width, keeping the button at the row end
                // even with long names.
                Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                    Text(text = item.name, style = PosType.bodyM, color = Palette.ink)
                    Text(
                        text = stringResource(R.string.ix_stopped_unit, itemUnitLabel(item.baseUnit)),
                        style = PosType.smallM,
                        color = Palette.muted,
                    )
                }
                Spacer(Modifier.width(8.dp))
                // Restore buttons are disabled while a save is in progress, so a second restore
                // cannot start mid-save.
                SecondaryButton(
                    text = stringResource(R.string.ix_restore),
                    onClick = StockItemEditorStoppedItemsCardClosure2x1x1x2(vm, item),
                    enabled = !state.saving,
                )
            }
        }
        // The overflow line counts only the items beyond the six shown; with 9 stopped items it
        // reports 3. It must use the same limit as take(6) so no item is shown twice or missed.
        if (stopped.size > 6) {
            Text(
                text = stringResource(R.string.ix_stopped_more, (stopped.size - 6).toString()),
                style = PosType.smallM,
                color = Palette.muted,
            )
        }
    }
}
