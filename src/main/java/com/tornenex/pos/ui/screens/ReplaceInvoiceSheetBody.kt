/*
 * Composable content of the replace-invoice sheet, with header, note, capture box, error banner
 * and save button. savingState drives it: while it is true, the close action, the box and the
 * button are disabled and the button shows loading. A click either copies problemText into
 * errorState, or sets savingState to true and clears the error. It then launches
 * SendReplacementInvoice in the given scope, passing the repository, the invoice, the box, onClose
 * and both states. Because savingState is set before the launch, the button is disabled at once
 * and a second tap cannot start another request.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.tornenex.pos.R
import com.tornenex.pos.data.PosRepository
import com.tornenex.pos.data.SiInvoice
import com.tornenex.pos.ui.components.ErrorBanner
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.inventory.SheetHead

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Body of the replace-invoice sheet: header, note, the new-version capture
 *  and the action that saves it. */
internal class ReplaceInvoiceSheetBody(
    private val onClose: (Boolean) -> Unit,
    private val box: SiBoxState,
    private val savingState: MutableState<Boolean>,
    private val errorState: MutableState<String?>,
    private val problemText: String?,
    private val scope: CoroutineScope,
    private val repo: PosRepository,
    private val inv: SiInvoice,
) : @Composable () -> Unit {
    /**
     * Reading savingState.value and errorState.value here subscribes this body to both, so writes
     * from the click handler or the launched coroutine recompose the header, box, banner and
     * button together.
     */
    @Composable
    override fun invoke() {
        // The close action is disabled while saving. remember keyed on onClose keeps one closure
        // instance across recompositions.
        SheetHead(
            stringResource(R.string.si_replace),
            stringResource(R.string.close),
            !savingState.value,
            remember(onClose) { CloseReplaceInvoiceSheet(onClose) },
        )
        // Fixed explanatory note with no state of its own, shown in muted small type.
        Text(
            stringResource(R.string.si_replace_note),
            color = Palette.muted,
            style = PosType.smallM,
        )
        // The capture box is locked while saving, so the version being saved cannot change
        // mid-request.
        SupplierInvoiceBox(
            box = box,
            title = stringResource(R.string.si_new_version),
            enabled = !savingState.value,
        )
        // The banner appears only while an error message is set.
        errorState.value?.let { ErrorBanner(it) }
        // Saving is blocked while a save runs or the box is still busy; loading reflects
        // savingState.
        PrimaryButton(
            label = stringResource(R.string.si_keep),
            onClick = {
                // A known problem blocks saving and is shown instead.
                if (problemText != null) {
                    // A known problem is shown without touching savingState, so the button stays
                    // usable once it is resolved.
                    errorState.value = problemText
                    // No request starts and the error is not cleared.
                    return@PrimaryButton
                }
                savingState.value = true
                errorState.value = null
                scope.launch(
                    block = SendReplacementInvoice(
                        repo, inv, box, onClose, savingState, errorState,
                    ),
                )
            },
            modifier = Modifier.fillMaxWidth(),
            enabled = !savingState.value && !box.busy,
            loading = savingState.value,
        )
    }
}
