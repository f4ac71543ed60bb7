/*
 * A generic tab row in which every item gets an equal-width tab at least 44dp tall, and tapping a
 * tab reports its index. The caller holds the selected index and supplies each item's visible
 * label and accessibility text, so nothing here changes the selection itself.
 */
package com.tornenex.pos.ui.register

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.selection.selectable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType

/**
 * A row of equal tabs, one per item, the [selected] index marked. [showChip] draws each tab as a
 * chip; otherwise as plain text, the picked one in the accent.
 */
@Composable
fun <T> SubTabSelector(
    items: List<T>,
    selected: Int,
    onSelect: (Int) -> Unit,
    label: @Composable (T) -> String,
    semantics: @Composable (T) -> String,
    modifier: Modifier = Modifier,
    showChip: Boolean = true,
) {
    Row(modifier, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
        // semantics is a composable function, so it is called here during composition and its
        // result captured, because the semantics block below cannot call composables.
        items.forEachIndexed { i, item ->
            val said = semantics(item)
            // The captured text becomes the tab's content description; a selected index outside
            // the list leaves every tab unmarked.
            Box(
                Modifier.weight(1f).heightIn(min = 44.dp)
                    .selectable(selected = i == selected, role = Role.Tab, onClick = { onSelect(i) })
                    .semantics { contentDescription = said },
                contentAlignment = Alignment.Center,
            ) {
                // Both styles show the same label and differ only in how the selected tab is
                // marked, by chip selection or by the accent colour.
                if (showChip) Chip(label = label(item), selected = i == selected)
                else Text(label(item), style = PosType.button, color = if (i == selected) Palette.accent else Palette.muted)
            }
        }
    }
}
