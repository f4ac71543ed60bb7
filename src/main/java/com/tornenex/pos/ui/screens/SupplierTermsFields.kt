/*
 * Draws the terms section of the supplier form: payment terms, lead time, VAT number, CR number
 * and notes. Each field is bound to its own MutableState passed in by the caller. A field shows
 * its state's current value and sends each change back through a small setter object, so those
 * holders remain the single source of the text. PurchasingEditorUiState is read only for its
 * writing flag, which disables all five fields at once. The class keeps no state of its own, so it
 * can be rebuilt on every composition without losing input.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp

import com.tornenex.pos.ui.PurchasingEditorUiState
import com.tornenex.pos.ui.components.LoyaltyTextField

/** Supplier form fields: payment terms, lead time, VAT number, CR number and notes. */
internal class SupplierTermsFields(
    private val termsText: MutableState<String>,
    private val state: PurchasingEditorUiState,
    private val leadText: MutableState<String>,
    private val vatNumber: MutableState<String>,
    private val crNumber: MutableState<String>,
    private val notes: MutableState<String>,
) {
    /**
     * Renders the five supplier fields; every field is read-only while the state reports a write
     * in progress, so edits cannot change values mid-save.
     */
    @Composable
    operator fun invoke() {
        // Fields stack top to bottom as terms, lead time, VAT, CR and notes. Reading each holder's
        // value here subscribes this composable to it, so a setter's write recomposes the section
        // with the new text.
        Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // Each change handler is remembered per state holder, so recomposition reuses the same
            // handler instead of building a new one each frame.
            LoyaltyTextField(termsText.value,
                remember(termsText) { TermsTextSetter(termsText) },
                modifier = Modifier.fillMaxWidth(), label = { Text("Payment terms (days)") },
                placeholder = { Text("0") },
                singleLine = true, autoSelect = true, enabled = !state.writing,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
            // Lead time takes digits only through the number keyboard; the field itself keeps raw
            // text and does no parsing here.
            LoyaltyTextField(leadText.value,
                remember(leadText) { LeadTextSetter(leadText) },
                modifier = Modifier.fillMaxWidth(), label = { Text("Lead time (days)") },
                placeholder = { Text("0") },
                singleLine = true, autoSelect = true, enabled = !state.writing,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
            // VAT and CR numbers use the number keyboard too; both are optional, and a blank value
            // is sent as null on create.
            LoyaltyTextField(vatNumber.value,
                remember(vatNumber) { VatNumberSetter(vatNumber) },
                modifier = Modifier.fillMaxWidth(), label = { Text("VAT number (optional)") },
                singleLine = true, autoSelect = true, enabled = !state.writing,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
            // The CR field matches the VAT field in every setting and differs only in its state
            // holder, setter and label.
            LoyaltyTextField(crNumber.value,
                remember(crNumber) { CrNumberSetter(crNumber) },
                modifier = Modifier.fillMaxWidth(), label = { Text("CR number (optional)") },
                singleLine = true, autoSelect = true, enabled = !state.writing,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number))
            // Notes may span lines, so this field sets neither single-line mode nor auto-select.
            LoyaltyTextField(notes.value,
                remember(notes) { SupplierNotesSetter(notes) },
                modifier = Modifier.fillMaxWidth(), label = { Text("Notes") }, enabled = !state.writing)
        }
    }
}
