/*
 * Lays out the whole editor for one purchase order inside a column: head, status and expected
 * date, supplier card, delivery and note card, lines card, errors, problems and the action
 * buttons. All form values live in MutableState holders that the caller owns; this class only
 * passes them to child builders and actions, which read and write them, and never sets them
 * itself. Which cards and buttons appear is decided by isNew, editable, the order's status string
 * and whether live is null. While state.writing is true the save button shows busy and every other
 * button is disabled, and all actions go through the purchasing editor view model.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.PurchaseOrder
import com.tornenex.pos.data.Supplier
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PurchasingEditorUiState
import com.tornenex.pos.ui.PurchasingEditorViewModel
import com.tornenex.pos.ui.PurchasingFault
import com.tornenex.pos.ui.components.ButtonTone
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SecondaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.InvFlow

// Body of the purchase order sheet's editor column.
internal class PoEditorColumn(
    private val live: PurchaseOrder?,
    private val isNew: Boolean,
    private val supplierName: String?,
    private val onClose: () -> Unit,
    private val editable: Boolean,
    private val state: PurchasingEditorUiState,
    private val problems: List<String>,
    private val status: String?,
    private val expected: MutableState<String>,
    private val suppliers: List<Supplier>,
    private val supplierId: MutableState<String>,
    private val supplierSearch: MutableState<String>,
    private val note: MutableState<String>,
    private val dayChips: List<Pair<String, String>>,
    private val itemSearch: MutableState<String>,
    private val lines: MutableState<List<PoLineForm>>,
    private val picking: MutableState<Boolean>,
    private val unnamed: String,
    private val attempted: MutableState<Boolean>,
    private val confirmCancel: MutableState<Boolean>,
    private val vm: PurchasingEditorViewModel,
    private val place: TillPlace,
    private val onReceive: (PurchaseOrder) -> Unit,
    private val closeReason: MutableState<String>,
    private val closingOut: MutableState<Boolean>,
) {
    /**
     * Plain values such as state, status and live are fixed for each instance, while the holders
     * are read live, so changes to the plain values reach the screen only through a new instance.
     * In the title, an order number of " 42 " shows as 42, while "   " or null falls back to the
     * generic title.
     */
    @Composable
    operator fun invoke(editorColumn: ColumnScope) {
        // The title is the order number when it is present and not blank, otherwise a generic new
        // or existing title. The supplier subtitle is left out for a new order, which has no
        // supplier yet.
        EditorHead(live?.number?.trim()?.takeIf { it.isNotEmpty() }
            ?: (if (isNew) stringResource(R.string.ed_new_purchase_order) else stringResource(R.string.ed_purchase_order)), if (isNew) null else supplierName, onClose)
        // PoStatusAndExpected gets the same expected holder as the delivery card below, so both
        // show one date.
        InvFlow { PoStatusAndExpected(live, status, expected)() }

        // A new order names its supplier, because there is no order yet to be
        // the supplier of. An existing one already is.
        if (isNew) {
            // The picker works on the supplierId and supplierSearch holders, and supplierId is the
            // same holder later handed to SavePoAction.
            EditorCard(stringResource(R.string.ed_supplier_2), AlokeIcon.Shop, stringResource(R.string.ed_the_supplier_cannot_be_changed_after_the_ord)) {
                PoSupplierPicker(suppliers, supplierId, supplierSearch)()
            }
        } else {
            // An existing order shows the supplier name as fixed text, and a null name is passed
            // on as it is.
            EditorCard(stringResource(R.string.ed_supplier_2), AlokeIcon.Shop,
                stringResource(R.string.ed_for_a_different_supplier_make_a_new_order_th)) { PoFixedSupplier(supplierName)() }
        }
        // When the order is not editable the delivery and note card is left out entirely, not
        // shown read-only.
        if (editable) {
            // note and expected are the same holders given to SavePoAction below, and dayChips are
            // only passed through to this card.
            EditorCard(stringResource(R.string.ed_delivery_and_note), AlokeIcon.Pending, stringResource(R.string.ed_the_date_and_the_note_can_be_changed_but_not)) {
                PoExpectedDayAndNote(note, state, dayChips, expected)()
            }
        }

        // The units hint appears only when the lines can be edited.
        EditorCard(stringResource(R.string.ed_lines), AlokeIcon.Stock, if (editable) stringResource(R.string.ed_quantity_and_price_are_in_the_supplier_s_own) else null) {
            // The lines holder backs both the editor rows and the save action, while picking and
            // itemSearch are used only inside the lines body.
            PoLinesBody(editable, state, itemSearch, lines, picking, live, unnamed)()
        }

        // The general error and the two specific faults are checked separately, so more than one
        // message can show at once.
        state.error?.let { EditorError(it) }
        // This fault means the write went through and only the re-read failed, so it is reported
        // apart from a failed write.
        if (state.fault == PurchasingFault.REREAD_FAILED)
            EditorError(stringResource(R.string.ed_it_went_through_but_this_screen_could_not_re))
        if (state.fault == PurchasingFault.CLOSE_REASON_REQUIRED)
            EditorError(stringResource(R.string.co_say_why_the_order_is_being_closed))

        // Problems are listed only after a save has been tried, so a fresh form does not open
        // covered in complaints.
        if (attempted.value) ProblemList(problems)

        // Buttons stack in their own full-width column, with 8 dp between them, below the cards
        // and messages.
        Column(
            Modifier.fillMaxWidth(),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // Save and mark-sent exist only for an editable order, while receive, close-out and
            // cancel below depend only on live and status. For example, a live, editable, existing
            // order with status "sent" shows save, mark sent, receive and cancel, plus close-out
            // when isOpenWithSupplier is true.
            if (editable) {
                // While a write is running this button shows as busy and the others are disabled,
                // so a second write cannot start on top of it.
                PrimaryButton(
                    text = if (isNew) stringResource(R.string.ed_save_the_order) else stringResource(R.string.ed_save_the_changes),
                    onClick = SavePoAction(problems, isNew, vm, place, live,
                        attempted, supplierId, expected, note, lines),
                    modifier = Modifier.fillMaxWidth(),
                    busy = state.writing,
                )
                // Only an order that already exists can be marked sent.
                if (!isNew) {
                    // Mark-sent is disabled rather than removed while a write runs.
                    SecondaryButton(stringResource(R.string.ed_mark_it_sent), MarkPoSent(vm, live), Modifier.fillMaxWidth(),
                        icon = AlokeIcon.Send, enabled = !state.writing)
                }
            }
            // From here a delivery is booked against what was asked for.
            if (live != null && (status == "sent" || status == "partial")) {
                // Receiving needs a live order, and the condition above proves it is not null.
                PrimaryButton(stringResource(R.string.ed_receive_against_this_order), ReceiveAgainstPo(onReceive, live), Modifier.fillMaxWidth(),
                    icon = AlokeIcon.Stock, enabled = !state.writing)
            }

            // Closing out short depends on the order itself, not on editable, so an order that can
            // no longer be edited may still offer it.
            if (live != null && live.isOpenWithSupplier()) {
                // OpenPoCloseOut is given the closeReason and closingOut holders rather than their
                // values, so it works on the caller's state.
                SecondaryButton(stringResource(R.string.co_close_it_out_short), OpenPoCloseOut(vm, closeReason, closingOut), Modifier.fillMaxWidth(),
                    icon = AlokeIcon.Success, enabled = !state.writing)
            }
            // Any status outside these three hides cancel. For example, "draft" with a live order
            // shows it even when the order is not editable.
            if (live != null && (status == "draft" || status == "sent" || status == "partial")) {
                // Cancel is offered only while the order is draft, sent or partial, so a received
                // order never shows it. The click handler is remembered against the confirmCancel
                // holder, so recomposition keeps the same instance as long as that holder is the
                // same.
                SecondaryButton(
                    stringResource(R.string.ed_cancel_the_order),
                    remember(confirmCancel) { AskCancelPo(confirmCancel) },
                    Modifier.fillMaxWidth(),
                    icon = AlokeIcon.Close,
                    tone = ButtonTone.Danger,
                    enabled = !state.writing,
                )
            }
            // A received order is a record of what came, not a draft.
            if (!editable && status == "received") {
                // This note depends on status, not only on editable: an editable order with status
                // "received" does not show it, and neither does a non-editable "partial" one.
                Text(stringResource(R.string.ed_fully_received_it_cannot_be_changed), style = PosType.smallM, color = Palette.muted)
            }
        }
    }
}
