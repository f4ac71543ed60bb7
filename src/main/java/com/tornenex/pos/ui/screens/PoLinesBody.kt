/*
 * Returns a composable lambda that reads the lines, search and picking holders through delegates,
 * so it recomposes when any of them changes. It never writes these holders directly. Writes go
 * only through the remembered action objects, such as ReplacePoLine, RemovePoLine,
 * PoItemSearchSetter, AddPickedPoItem and OpenPoItemPicker, each of which is handed the holders
 * themselves. Edit mode works from the form lines, and read-only mode works from the live order's
 * stored lines.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.PurchaseOrder
import com.tornenex.pos.ui.PurchasingEditorUiState
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon

/**
 * The items block of the purchase order sheet: editable line editors with an
 * item picker, or the order's read-only lines when not editable, followed by
 * the total before VAT.
 */
internal fun PoLinesBody(
    editable: Boolean,
    state: PurchasingEditorUiState,
    itemSearchState: MutableState<String>,
    linesState: MutableState<List<PoLineForm>>,
    pickingState: MutableState<Boolean>,
    live: PurchaseOrder?,
    unnamed: String,
): @Composable () -> Unit = {
    val lines by linesState
    val search by itemSearchState
    val pickingVisible by pickingState

    Column(
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        if (editable) {
            // The empty hint goes in place of rows; the add button or picker below still shows.
            if (lines.isEmpty()) {
                Text(
                    text = stringResource(R.string.ed_no_lines_yet),
                    color = Palette.muted,
                    style = PosType.smallM,
                )
            }
            lines.forEach { line ->
                val item = state.items.firstOrNull { it.id == line.stockItemId }
                // item is null when no loaded stock item has the line's stockItemId, and the row
                // is still drawn. If several items share an id, the first one wins.
                PoLineEditor(
                    line = line,
                    item = item,
                    enabled = !state.writing,
                    onChange = remember(linesState, line) {
                        // Keyed on both the state holder and this line, so each row gets its own
                        // callback, rebuilt only when that line's value changes.
                        ReplacePoLine(linesState, line)
                    },
                    onRemove = remember(linesState, line) {
                        // RemovePoLine has the same keys as onChange, so both callbacks for a row
                        // are rebuilt together when that line changes.
                        RemovePoLine(linesState, line)
                    },
                )
            }

            // The picker and the add button replace each other, so only one shows at a time.
            if (pickingVisible) {
                // The picker lists every loaded item, and typing in it goes back into
                // itemSearchState through PoItemSearchSetter.
                PurchasingItemPicker(
                    items = state.items,
                    query = search,
                    onQueryChange = remember(itemSearchState) {
                        PoItemSearchSetter(itemSearchState)
                    },
                    onPick = remember(linesState, itemSearchState, pickingState) {
                        // The pick callback gets the lines, the query and the picker flag, so
                        // picking can update all three at once.
                        AddPickedPoItem(linesState, itemSearchState, pickingState)
                    },
                )
            } else {
                SecondaryButton(
                    text = stringResource(R.string.ed_add_an_item),
                    onClick = remember(pickingState) {
                        // OpenPoItemPicker is given only the picking holder, and that holder alone
                        // decides whether this button or the picker shows.
                        OpenPoItemPicker(pickingState)
                    },
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.writing,
                    leadingIcon = AlokeIcon.Add,
                )
            }
        } else {
            // Read-only mode shows the live order's lines, not the form lines, and shows no rows
            // when there is no live order.
            PoReadOnlyLines(lines = live?.lines ?: emptyList(), unnamed = unnamed)
        }

        HorizontalDivider(color = Palette.line)
        // In edit mode the total sums lineTotal over the form lines, so two lines of 12.50 and
        // 7.50 give 20.0. In read-only mode it uses the order's totalExVat, or 0.0 when there is
        // no live order.
        TotalRow(
            label = stringResource(R.string.ed_total_before_vat),
            amount = if (editable) lines.sumOf { it.lineTotal } else live?.totalExVat ?: 0.0,
            strong = true,
        )
    }
}
