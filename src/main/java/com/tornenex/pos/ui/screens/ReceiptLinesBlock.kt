/*
 * Renders a goods receipt editor column from three mutable states shared with the caller: the line
 * list, the picker flag and the search text. Each line gets an editor whose change and delete
 * callbacks are small objects built over the lines state and that line. The picker flag switches
 * between an item picker and an add button. While state.writing is true, the editors and the add
 * button are disabled.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.ui.PurchasingEditorUiState
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon

// Goods receipt lines: one editor per line, the item picker or the button that opens it,
// and the delivered total before VAT.
internal class ReceiptLinesBlock(
    private val state: PurchasingEditorUiState,
    private val itemSearch: MutableState<String>,
    private val lines: MutableState<List<GrnLineForm>>,
    private val picking: MutableState<Boolean>,
    private val liveLines: List<GrnLineForm>,
) {
    @Composable
    operator fun invoke() {
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The hint appears only for an empty list; the add control and the total still render
            // below it.
            if (lines.value.isEmpty()) {
                Text(stringResource(R.string.ed_no_lines_yet), color = Palette.muted, style = PosType.smallM)
            }
            // Callbacks are remembered keyed on the state holder and the line value, so an edited
            // line gets callbacks bound to its new value while unchanged lines keep theirs.
            lines.value.forEach { line ->
                val onChange = remember(lines, line) { ReplaceGrnLine(lines, line) }
                val onDelete = remember(lines, line) { RemoveGrnLine(lines, line) }
                GrnLineEditor(line, enabled = !state.writing, onChange = onChange, onDelete = onDelete)
            }

            // Exactly one of picker or add button is shown, chosen by this flag.
            if (picking.value) {
                val onSearch = remember(itemSearch) { GrnItemSearchSetter(itemSearch) }
                // Keyed on all three states it is built from, so it is recreated only if one of
                // those holders changes.
                val onPick = remember(lines, itemSearch, picking) {
                    AddPickedGrnItem(lines, itemSearch, picking)
                }
                PurchasingItemPicker(
                    items = state.items,
                    search = itemSearch.value,
                    onSearch = onSearch,
                    onPick = onPick,
                )
            } else {
                val onAdd = remember(picking) { OpenGrnItemPicker(picking) }
                SecondaryButton(
                    text = stringResource(R.string.ed_add_something_else_that_arrived),
                    onClick = onAdd,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.writing,
                    icon = AlokeIcon.Add,
                )
            }

            HorizontalDivider(color = Palette.line)
            // The total sums liveLines, not lines.value; e.g. line totals of 10 and 5.5 give 15.5,
            // and an empty list gives zero.
            TotalRow(stringResource(R.string.ed_delivered_before_vat), liveLines.sumOf { it.lineTotal }, true)
        }
    }
}
