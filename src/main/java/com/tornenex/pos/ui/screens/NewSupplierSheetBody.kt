/*
 * Lays out the add-supplier sheet from states owned by its caller: four text states, a saving flag
 * and an error, all read on each composition. Typing goes through per-field setters into those
 * states, and the add button hands the same states, the coroutine scope, box and onClose to
 * AddSupplierAction, so sheet and action see one copy of the form. savingState drives both the
 * locked fields and the button's loading look, and errorState feeds the banner. AddSupplierAction
 * is built anew on every composition rather than remembered.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import com.tornenex.pos.R
import com.tornenex.pos.data.SiSupplier
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.LoyaltyTextField
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.inventory.SheetHead
import kotlinx.coroutines.CoroutineScope

/** Body of the new-supplier sheet: header, the supplier fields and the add button. */
internal class NewSupplierSheetBody(
    private val onClose: (SiSupplier?) -> Unit,
    private val savingState: MutableState<Boolean>,
    private val nameState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val vatState: MutableState<String>,
    private val notesState: MutableState<String>,
    private val errorState: MutableState<String?>,
    private val scope: CoroutineScope,
    private val box: SiBoxState,
) {
    /**
     * Every input follows savingState, so fields lock together while an add is running and unlock
     * together after.
     */
    @Composable
    operator fun invoke() {
        // While a save is in flight the close action is disabled, so the sheet cannot be dismissed
        // with a half-finished add; remember keeps one close handler per onClose.
        SheetHead(
            stringResource(R.string.si_new_supplier),
            stringResource(R.string.close),
            !savingState.value,
            remember(onClose) { CloseNewSupplierSheet(onClose) },
        )

        // The name is the one required field, so it takes focus when the sheet opens.
        LoyaltyTextField(
            value = nameState.value,
            onValueChange = remember { SupplierNameSetter(nameState) },
            label = { Text(stringResource(R.string.si_supplier_name_label)) },
            singleLine = true,
            enabled = !savingState.value,
            autoFocus = true,
            modifier = Modifier.fillMaxWidth(),
        )
        // Phone and VAT are laid out left-to-right regardless of UI direction, since digits read
        // that way.
        LoyaltyTextField(
            value = phoneState.value,
            onValueChange = remember { SupplierPhoneSetter(phoneState) },
            label = { Text(stringResource(R.string.si_supplier_phone_label)) },
            ltr = true,
            singleLine = true,
            enabled = !savingState.value,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
            modifier = Modifier.fillMaxWidth(),
        )
        // KeyboardType.Number only chooses the on-screen keyboard and does not filter typed or
        // pasted text; what gets stored is up to SupplierVatSetter.
        LoyaltyTextField(
            value = vatState.value,
            onValueChange = remember { SupplierVatSetter(vatState) },
            label = { Text(stringResource(R.string.si_supplier_vat_label)) },
            ltr = true,
            singleLine = true,
            enabled = !savingState.value,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            modifier = Modifier.fillMaxWidth(),
        )
        // The remembered setters have no keys, so each keeps writing to the MutableState it was
        // given on the first composition. singleLine is left at its default here, unlike the other
        // three fields, and no keyboard type is set.
        LoyaltyTextField(
            value = notesState.value,
            onValueChange = remember { NewSupplierNotesSetter(notesState) },
            label = { Text(stringResource(R.string.si_supplier_notes_label)) },
            enabled = !savingState.value,
            modifier = Modifier.fillMaxWidth(),
        )
        // This note shows in every state, whether saving, idle or showing an error.
        Text(
            text = stringResource(R.string.si_supplier_brand_note),
            style = PosType.smallM,
            color = Palette.muted,
        )

        // A null error shows no banner; a non-null message stays visible until the state is
        // cleared.
        errorState.value?.let { ErrorBanner(it) }

        // Enabled only when idle and the name has a non-blank character; a whitespace-only name
        // never reaches the add action, which shares all field states with the sheet.
        PrimaryButton(
            text = stringResource(R.string.si_add_supplier),
            onClick = AddSupplierAction(
                scope, savingState, errorState, nameState, phoneState, vatState, notesState, box, onClose,
            ),
            enabled = !savingState.value && nameState.value.isNotBlank(),
            loading = savingState.value,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
