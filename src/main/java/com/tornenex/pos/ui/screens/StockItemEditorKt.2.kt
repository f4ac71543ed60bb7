package com.tornenex.pos.ui.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.tornenex.pos.R
import com.tornenex.pos.ui.PackUnitForm
import com.tornenex.pos.ui.StockItemEditorUiState
import com.tornenex.pos.ui.StockItemEditorViewModel
import com.tornenex.pos.ui.components.Chip
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.MetaChip
import com.tornenex.pos.ui.components.PosIconButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.icons.Glyph
import com.tornenex.pos.ui.inventory.InvFlow
import com.tornenex.pos.ui.inventory.InventoryRules
import com.tornenex.pos.ui.inventory.Ltr

/**
 * Draws one packing-unit form card with its label, amount, barcode and unit chips.
 */
@Composable
private fun PackUnitCard(vm: StockItemEditorViewModel, state: StockItemEditorUiState, unit: PackUnitForm, ) {
    // A blank or whitespace-only Arabic label falls back to the "new pack" string, so the title
    // and the delete button's content description are never empty.
    val shown = unit.labelAr.trim().ifEmpty { stringResource(R.string.ix_pack_new) }
    Column(
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp))
            .background(Palette.surface2).padding(12.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(shown, style = PosType.cardTitle, color = Palette.ink)
            if (unit.isPurchaseDefault) MetaChip(stringResource(R.string.ix_pack_default),
                fg = Palette.accent, bg = Palette.accentWeak, border = Palette.accentWeak)
            Spacer(Modifier.weight(1f))
            // Every control on the card is disabled while the state is saving, so no unit can be
            // edited or removed during a save.
            PosIconButton(onClick = { vm.removeUnit(unit.id) }, enabled = !state.saving) {
                Glyph(AlokeIcon.Delete, tint = Palette.danger,
                    contentDescription = stringResource(R.string.ed_remove, shown), size = 15.dp)
            }
        }

        // The Arabic label is entered right-to-left, while the English label, amount and barcode
        // are forced left-to-right.
        LoyaltyTextField(unit.labelAr, { vm.setUnitLabelAr(unit.id, it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.ix_pack_label_ar)) },
            placeholder = { Text(stringResource(R.string.ix_pack_label_hint)) },
            singleLine = true, enabled = !state.saving, rtl = true)
        LoyaltyTextField(unit.labelEn, { vm.setUnitLabelEn(unit.id, it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.ix_pack_label_en)) },
            singleLine = true, enabled = !state.saving, ltr = true)

        Text(stringResource(R.string.ix_pack_how_much), style = PosType.sectionLabel,
            color = Palette.muted)
        LoyaltyTextField(unit.amountText, { vm.setUnitAmount(unit.id, it) },
            modifier = Modifier.fillMaxWidth(),
            placeholder = { Text(stringResource(R.string.ix_pack_amount_hint)) },
            mono = true, singleLine = true, enabled = !state.saving,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal), ltr = true)
        InvFlow {
            // Only the unit codes allowed for the item's current base unit are offered, so
            // changing the base unit changes which chips appear here.
            for (code in InventoryRules.packUnitCodes(state.baseUnit)) {
                Chip(itemUnitLabel(code), selected = unit.amountUnit == code,
                    enabled = !state.saving,
                    onClick = { vm.setUnitAmountUnit(unit.id, code) })
            }
        }
        // factor is null when the amount text can't be turned into a ratio against the base unit;
        // the card then shows a warning in danger colour instead of the conversion line.
        val factor = unit.factor(state.baseUnit)
        if (factor != null) {
            // The factor is shown with up to 6 decimals inside an LTR wrapper so the digits and
            // unit keep their order in a right-to-left layout.
            Ltr { Text(stringResource(R.string.ix_pack_one_is,
                InventoryRules.wire(factor, 6), itemUnitLabel(state.baseUnit)),
                style = PosType.smallM, color = Palette.muted) }
        } else {
            Text(stringResource(R.string.ix_pack_unreadable, itemUnitLabel(state.baseUnit)),
                style = PosType.smallM, color = Palette.danger)
        }

        // The ASCII keyboard is used because barcodes are entered as plain codes, and monospace
        // text keeps the digits aligned.
        LoyaltyTextField(unit.barcode, { vm.setUnitBarcode(unit.id, it) },
            modifier = Modifier.fillMaxWidth(),
            label = { Text(stringResource(R.string.ix_pack_barcode)) },
            mono = true, singleLine = true, enabled = !state.saving,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Ascii), ltr = true)

        // Tapping this chip always asks the view model to make this unit the purchase default; it
        // does not toggle the flag off here.
        Chip(stringResource(R.string.ix_pack_usual),
            icon = if (unit.isPurchaseDefault) AlokeIcon.Success else AlokeIcon.Add,
            selected = unit.isPurchaseDefault, enabled = !state.saving,
            onClick = { vm.setPurchaseDefault(unit.id) })
    }
}
