/*
 * Supplies the items of a lazy stock-line list as a LazyListScope function that can be passed
 * wherever list content is expected. Each row is keyed with StockLineKey. Active rows get
 * OpenStockLine as their action. Inactive rows get InactiveStockRowNoOp and, when switchesItems is
 * set, a reactivate button. Every row ends with a Hairline.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.SimpleStockLine
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.SimpleInventoryUiState
import com.tornenex.pos.ui.SimpleInventoryViewModel
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.inventory.Hairline

/**
 * The constructor captures everything the item lambda reads, so each composition works from these
 * values.
 */
internal class StockLineListContent(
    private val rows: List<SimpleStockLine>,
    private val ar: Boolean,
    private val vm: SimpleInventoryViewModel,
    private val openedDelegate: MutableState<SimpleStockLine?>,
    private val switchesItems: Boolean,
    private val place: TillPlace,
    private val uiStateDelegate: State<SimpleInventoryUiState>,
) : Function1<LazyListScope, Unit> {
    override operator fun invoke(lazyColumn: LazyListScope) {
        // Keys keep each item's composition tied to its row when rows are inserted, removed or
        // reordered.
        lazyColumn.items(rows, key = StockLineKey) { row ->
            if (row.active) {
                SimpleStockRowView(
                    row,
                    ar,
                    OpenStockLine(vm, row, openedDelegate),
                )
            } else {
                // Inactive rows are not clickable; they may offer a reactivate button instead.
                Row(
                    modifier = Modifier.fillMaxWidth().padding(end = 12.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The 1f weight gives the row view whatever width the reactivate button
                    // leaves, so the button keeps its natural size.
                    Box(Modifier.weight(1f)) {
                        SimpleStockRowView(row, ar, InactiveStockRowNoOp)
                    }
                    if (switchesItems) {
                        // The button is disabled while writing is true, so no second reactivation
                        // can start during a write. Reading the State inside composition
                        // re-enables it once writing turns false.
                        SecondaryButton(
                            stringResource(R.string.inv_reactivate),
                            ReactivateStockLine(vm, place, row, ar),
                            enabled = !uiStateDelegate.value.writing,
                            horizontalPadding = 12.dp,
                        )
                    }
                }
            }
            // The divider sits outside the if, so active and inactive rows both get one.
            Hairline()
        }
    }
}
