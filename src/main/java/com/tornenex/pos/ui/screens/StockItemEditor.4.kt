package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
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
import com.tornenex.pos.ui.components.SectionCard
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon

/** Reorder point (when to reorder — at/below this quantity) and reorder qty (how much). */
@Composable
private fun ReorderCard(vm: StockItemEditorViewModel, state: com.tornenex.pos.ui.StockItemEditorUiState) {
    // Every field is disabled while state.saving is true, so edits cannot change the values during
    // a save.
    SectionCard(
        title = stringResource(R.string.si_reordering),
        modifier = Modifier.fillMaxWidth(),
        icon = AlokeIcon.Warning,
        subtitle = stringResource(R.string.si_at_or_below_the_reorder_point_the_item_shows),
    ) {
        // Top alignment keeps the two fields level when only one of them shows a supporting or
        // error line under it.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Shows raw text from the state, not a parsed number, so a partial entry such as "2."
            // survives recomposition; parsing is left to the view model.
            LoyaltyTextField(
                value = state.reorderPointText,
                onValueChange = vm::setReorderPoint,
                label = { Text(if (state.trackQuantity) "عند الكمية" else "عند مخزون (زر)") },
                modifier = Modifier.weight(1f),
                placeholder = { Text("0") },
                singleLine = true,
                enabled = !state.saving,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
            // Decimal keyboard like the reorder point, so both fields accept fractional
            // quantities.
            LoyaltyTextField(
                value = state.reorderQtyText,
                onValueChange = vm::setReorderQty,
                label = { Text("كمية إعادة الطلب") },
                modifier = Modifier.weight(1f),
                placeholder = { Text("0") },
                singleLine = true,
                enabled = !state.saving,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            )
        }
        // Lead time (days) and safety stock.
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.Top) {
            // Number keyboard rather than Decimal, since lead time is entered in whole days.
            LoyaltyTextField(
                value = state.leadTimeText,
                onValueChange = vm::setLeadTime,
                label = { Text("مدة التوريد (يوماً)") },
                modifier = Modifier.weight(1f),
                placeholder = { Text("3") },
                singleLine = true,
                enabled = !state.saving,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            // Number keyboard like lead time, unlike the decimal reorder fields above.
            LoyaltyTextField(
                value = state.safetyText,
                onValueChange = vm::setSafety,
                label = { Text("مخزون أمان") },
                modifier = Modifier.weight(1f),
                placeholder = { Text("0") },
                singleLine = true,
                enabled = !state.saving,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
        }
        // Shown under the fields whatever they contain.
        Text(
            stringResource(R.string.ro_editor_note),
            style = PosType.smallM,
            color = Palette.muted,
        )
    }
}
