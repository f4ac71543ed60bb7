/*
 * Builds the editing blocks of a quick-purchase form over a shared snapshot list of lines, which
 * it changes only through small callback objects. Each block pairs an item picker and a remove
 * button with quantity and cost fields. Every callback captures the list and the block's index,
 * and the edit callbacks also capture that block's current line; an edit replaces the whole slot
 * with a changed copy. The item choices and the saving flag come from the view model's state and
 * are read on each recomposition. The trailing button hands the adding of a line to a separate
 * action.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.tornenex.pos.R
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.QuickPurchaseUiState
import com.tornenex.pos.ui.QuickPurchaseViewModel
import com.tornenex.pos.ui.components.Haptics
import com.tornenex.pos.ui.components.Text as LoyaltyText
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.icons.AlokeIcon

/**
 * Section card body: one editable block per purchase line (item, quantity, cost),
 * followed by the button that adds another line.
 */
internal class StockLineEditors(
    private val lines: SnapshotStateList<SLine>,
    private val ar: Boolean,
    private val stateDelegate: State<QuickPurchaseUiState>,
    private val vm: QuickPurchaseViewModel,
    private val place: TillPlace,
    private val haptics: Haptics,
) : @Composable (ColumnScope) -> Unit {

    /**
     * Blocks are laid out in list order inside the section's column, and the add button always
     * comes last, even when the list is empty.
     */
    @Composable
    override fun invoke(sectionScope: ColumnScope) {
        // Reading lines inside the composition subscribes this body to the snapshot list, so
        // adding, removing or replacing a line recomposes the blocks; the index i is the only link
        // between a block and its slot, with no key per line.
        lines.forEachIndexed { i, l ->
            Column(
                Modifier
                    .fillMaxWidth()
                    .clip(RoundedCornerShape(14.dp))
                    .background(Palette.surface2)
                    .padding(12.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // The picker takes the remaining width, while the remove button keeps its own size
                // at the end of the row.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // remember keeps the same callback object across recompositions for as long as
                    // i and l stay equal.
                    val wrappedOnPick =
                        remember(i, l) {
                            // Keyed on both index and line so the callback is rebuilt whenever the
                            // slot holds a different line value; a stale capture of l would write
                            // an outdated copy back over later edits.
                            StockLineItemSetter(lines, i, l)
                        }
                    // Items are read through the state holder during composition, so a new item
                    // list from the view model recomposes every picker.
                    QuickItemPicker(
                        items = stateDelegate.value.items,
                        selected = l.itemId,
                        ar = ar,
                        modifier = Modifier.weight(1f),
                        onPick = wrappedOnPick,
                    )
                    val onRemove =
                        remember(i) {
                            // Keyed on the index alone, since removal targets a slot rather than a
                            // particular line value; after a removal the blocks below shift up and
                            // each picks up the callback for its new index.
                            RemoveStockLine(lines, i)
                        }
                    // A tap fires the index-keyed callback built just above, so it acts on
                    // whichever line now sits at this position.
                    PosIconButton(
                        icon = AlokeIcon.Close,
                        contentDescription = null,
                        onClick = onRemove,
                        iconTint = Palette.muted,
                    )
                }
                // Quantity and cost split the row equally by weight and line up at their tops,
                // even if their heights differ.
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                    val wrappedOnValueChange =
                        remember(i, l) {
                            // Keyed on index and line for the same reason as the picker: each
                            // keystroke replaces the line, and the next edit must start from that
                            // latest copy.
                            StockLineQtySetter(lines, i, l)
                        }
                    // The quantity stays as the raw typed text, so partial input such as an empty
                    // field or a trailing decimal point survives between keystrokes; the
                    // placeholder only shows while the text is empty.
                    LoyaltyTextField(
                        value = l.qty,
                        onValueChange = wrappedOnValueChange,
                        label = { LoyaltyText(text = stringResource(R.string.qp_qty), fontSize = 10.sp, color = Palette.muted) },
                        placeholder = { Text("1", maxLines = 1, color = Palette.muted) },
                        modifier = Modifier.weight(1f),
                        enabled = true,
                        singleLine = true,
                        isError = false,
                        dense = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                    // Typing a cost replaces the line, so on the next recomposition this memo and
                    // the quantity memo are both rebuilt, and neither field writes from an older
                    // copy.
                    val wrappedOnValueChange1 =
                        remember(i, l) {
                            // Built separately from the quantity callback so each field writes
                            // only its own part of the line.
                            StockLineCostSetter(lines, i, l)
                        }
                    // Cost also stays as raw text, so the same partial input survives between
                    // keystrokes; neither field ever shows an error state here.
                    LoyaltyTextField(
                        value = l.cost,
                        onValueChange = wrappedOnValueChange1,
                        label = {
                            LoyaltyText(
                                text = stringResource(R.string.qp_cost_each),
                                fontSize = 10.sp,
                                color = Palette.muted,
                            )
                        },
                        placeholder = { LoyaltyText("0", maxLines = 1, color = Palette.muted) },
                        modifier = Modifier.weight(1f),
                        enabled = true,
                        singleLine = true,
                        isError = false,
                        dense = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                    )
                }
            }
        }

        // Disabled while a save is in progress, which keeps the list from growing under a save
        // that is already running; the click handler receives the view model, place and haptics
        // along with the list.
        SecondaryButton(
            text = stringResource(R.string.qp_add_item),
            onClick = AddStockLine(vm, place, lines, haptics),
            modifier = Modifier.fillMaxWidth(),
            enabled = !stateDelegate.value.saving,
            icon = AlokeIcon.Add,
        )
    }
}
