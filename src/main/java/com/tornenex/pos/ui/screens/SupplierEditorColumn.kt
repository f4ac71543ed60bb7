/*
 * Renders the supplier editor as a composable lambda over a ColumnScope, so a caller can pass an
 * instance wherever column content is expected. Each field's text lives in a MutableState owned by
 * the caller. The two field groups read and write those states, and the save action, stop action
 * and problem list all work from them too. The shared state.writing flag marks the save button
 * busy and disables the stop and restore buttons while a write is running. Sections render in
 * order: head, stopped chip, the two cards, the error, the problems, then the buttons.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.Supplier
import com.tornenex.pos.data.SupplierPatch
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PurchasingEditorUiState
import com.tornenex.pos.ui.PurchasingEditorViewModel
import com.tornenex.pos.ui.components.ButtonTone
import com.tornenex.pos.ui.components.MetaChip
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.icons.AlokeIcon

/**
 * The supplier editor body: head, supplier fields, payment and tax fields,
 * errors and problems, then the save button and the stop / use-again button.
 *
 * [isNew] is true when no existing [supplier] row was passed in.
 */
internal class SupplierEditorColumn(
    private val isNew: Boolean,
    private val supplier: Supplier?,
    private val onClose: () -> Unit,
    private val state: PurchasingEditorUiState,
    private val problems: List<String>,
    private val nameState: MutableState<String>,
    private val phoneState: MutableState<String>,
    private val emailState: MutableState<String>,
    private val addressState: MutableState<String>,
    private val termsTextState: MutableState<String>,
    private val leadTextState: MutableState<String>,
    private val vatNumberState: MutableState<String>,
    private val crNumberState: MutableState<String>,
    private val notesState: MutableState<String>,
    private val attemptedState: MutableState<Boolean>,
    private val confirmStopState: MutableState<Boolean>,
    private val vm: PurchasingEditorViewModel,
    private val patch: SupplierPatch,
    private val place: TillPlace,
    private val leadDays: Int?,
) : @Composable (ColumnScope) -> Unit {

    /**
     * Runs its body with the ColumnScope as receiver, so every child here is laid out inside the
     * caller's column.
     */
    @Composable
    override fun invoke(editorColumn: ColumnScope) = with(editorColumn) {
        // For an existing supplier with a null row, the title falls back to an empty string
        // through orEmpty, and a new supplier gets no subtitle.
        EditorHead(
            title = if (isNew) stringResource(R.string.ed_new_supplier)
                     else supplier?.name.orEmpty(),
            subtitle = if (isNew) null else stringResource(R.string.ed_edit_this_supplier),
            onBack = onClose,
        )

        // An already-stopped supplier is marked as such.
        if (supplier != null && !supplier.active) {
            MetaChip(
                text = stringResource(R.string.mg_stopped),
                icon = AlokeIcon.Paused,
                tone = Palette.danger,
            )
        }

        EditorCard(title = stringResource(R.string.ed_supplier), icon = AlokeIcon.Shop) {
            // Builds the field group and invokes it at once. Because the states are passed in,
            // typed text stays in the caller's objects rather than in this column.
            SupplierContactFields(
                nameState, state, phoneState, emailState, addressState,
            )()
        }

        EditorCard(
            title = stringResource(R.string.ed_payment_and_tax),
            icon = AlokeIcon.Vat,
            sub = stringResource(R.string.ed_the_vat_and_cr_numbers_help_when_you_check_t),
        ) {
            // Receives the raw terms and lead text states; leadDays, handed to the save action
            // below, is a separate, already-derived value.
            SupplierTermsFields(
                termsTextState, state, leadTextState, vatNumberState, crNumberState, notesState,
            )()
        }

        // The view model's error shows whenever one is set, whether or not a save was tried.
        state.error?.let { EditorError(it) }
        // Problems stay hidden until attemptedState turns true, so a fresh, empty form does not
        // open with a list of complaints.
        if (attemptedState.value) ProblemList(problems)

        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // The save action gets the current problems, patch, place and leadDays, along with
            // attemptedState, the flag that gates the problem list above.
            PrimaryButton(
                text = if (isNew) stringResource(R.string.ed_add_the_supplier) else stringResource(R.string.ed_save_the_changes),
                onClick = SaveSupplierAction(
                    problems, supplier, vm, patch, place, leadDays, attemptedState,
                ),
                modifier = Modifier.fillMaxWidth(),
                busy = state.writing,
            )

            // Only a supplier that already exists (has an id) can be stopped;
            // a stopped one gets a "use them again" button instead.
            if (supplier != null && supplier.id.isNotEmpty()) {
                if (supplier.active) {
                    // Keyed on the confirmStopState object, so recomposition reuses the same
                    // handler unless a different state is passed in.
                    val onStop = remember(confirmStopState) {
                        AskStopSupplier(confirmStopState)
                    }
                    SecondaryButton(
                        text = stringResource(R.string.ed_stop_this_supplier),
                        onClick = onStop,
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.writing,
                        icon = AlokeIcon.Paused,
                        tone = ButtonTone.Danger,
                    )
                } else {
                    // copy(active = true) keeps every other value in the patch and sets only
                    // active before the supplier id is sent to restoreSupplier.
                    SecondaryButton(
                        text = stringResource(R.string.ed_use_them_again),
                        onClick = { vm.restoreSupplier(supplier.id, patch.copy(active = true)) },
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !state.writing,
                        icon = AlokeIcon.Refresh,
                    )
                }
            }
        }
    }
}
