/*
 * Draws the search field and, below it, one row per listed item with its name, base unit and a
 * quantity field. All state is owned by the caller. Every keystroke is written straight into the
 * given states: the search text goes into search, and quantities go into the map keyed by item id.
 * This code only renders shown as given; it does not filter it.
 */
package com.tornenex.pos.ui.inventory

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.tornenex.pos.data.StockItem
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph

/**
 * The transfer composer card body: the item search field followed by one quantity row per
 * shown item.
 */
@Composable
internal fun ColumnScope.TransferComposerSection(
    shown: List<StockItem>,
    search: MutableState<String>,
    quantities: SnapshotStateMap<String, String>,
    state: TransfersUiState,
) {
    LoyaltyTextField(
        value = search.value,
        onValueChange = {
            search.value = it
        },
        modifier = Modifier.fillMaxWidth(),
        placeholder = { Text(text = "ابحث عن صنف لإضافته…", style = PosType.bodyM) },
        leadingIcon = { Glyph(AlokeIcon.Search) },
        singleLine = true,
        dense = true,
    )
    // Only the first 40 items are listed.
    shown.take(40).forEach { item ->
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Weight 1f gives the name all leftover width, so the unit and the 96 dp quantity
            // field stay at the row's end.
            Box(modifier = Modifier.weight(1f)) {
                Text(text = item.name, color = Palette.ink, style = PosType.bodyM)
            }
            Text(
                text = item.baseUnit, color = Palette.muted,
                style = PosType.caption,
            )
            Spacer(Modifier.width(8.dp))
            // An id missing from the map shows as empty, so the "0" placeholder appears. An entry
            // is created only on the first edit and holds the raw text, e.g. "1.5", with no
            // parsing here. Editing is blocked while state.saving is true.
            LoyaltyTextField(
                value = quantities[item.id].orEmpty(),
                onValueChange = {
                    quantities[item.id] = it
                },
                modifier = Modifier.width(96.dp),
                placeholder = { Text(text = "0", style = PosType.bodyM) },
                textAlign = TextAlign.Center,
                singleLine = true,
                decimalInput = true,
                enabled = !state.saving,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                dense = true,
            )
        }
    }
}
