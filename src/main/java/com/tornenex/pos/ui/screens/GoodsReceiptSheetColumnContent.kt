/*
 * Renders the body of the goods receipt editor sheet: a header with the receipt or order
 * reference, an inventory flow strip, then one of three layouts chosen by whether a receipt exists
 * and whether it is posted. Form values live in MutableState holders supplied by the caller, and
 * the same holders are passed to both the field cards and the save action. Drafting shows
 * supplier, invoice and line cards with a save button. An unposted receipt shows a paper check and
 * a posting confirmation. A posted one shows a read-only summary and a done button.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.tornenex.pos.R
import com.tornenex.pos.data.GoodsReceipt
import com.tornenex.pos.data.PurchaseOrder
import com.tornenex.pos.data.Supplier
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PurchasingEditorUiState
import com.tornenex.pos.ui.PurchasingEditorViewModel
import com.tornenex.pos.ui.PurchasingFault
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.Text
import com.tornenex.pos.ui.components.SellerPaperState
import com.tornenex.pos.ui.design.Palette
import com.tornenex.pos.ui.design.PosType
import com.tornenex.pos.ui.icons.AlokeIcon
import com.tornenex.pos.ui.inventory.InvFlow

internal class GoodsReceiptSheetColumnContent(private val receipt: GoodsReceipt?, private val against: PurchaseOrder?, private val supplierName: String, private val onClose: () -> Unit, private val state: PurchasingEditorUiState, private val problems: List<String>, private val suppliers: List<Supplier>, private val supplierIdState: MutableState<String>, private val supplierSearchState: MutableState<String>, private val invoiceNoState: MutableState<String>, private val vatTextState: MutableState<String>, private val existing: GoodsReceipt?, private val paper: SellerPaperState, private val itemSearchState: MutableState<String>, private val linesState: MutableState<List<GrnLineForm>>, private val pickingState: MutableState<Boolean>, private val liveLines: List<GrnLineForm>, private val attemptedState: MutableState<Boolean>, private val vm: PurchasingEditorViewModel, private val place: TillPlace, private val unnamed: String, private val confirmPostState: MutableState<Boolean>) : @Composable (ColumnScope) -> Unit {

    @Composable
    override operator fun invoke(columnScope: ColumnScope) {
        // A blank or whitespace-only number counts as absent: "  " trims to "" and fails the
        // length check, so the head falls back to the generic receive title.
        val number: String? = receipt?.number?.trim()
            ?.takeIf { it.length > 0 }
        val head: String = number ?: stringResource(R.string.ed_receive_a_delivery)
        // Order numbers get the same blank check, so an order with an empty number is treated like
        // no order for the subtitle.
        val orderNumber: String? = against?.number?.trim()
            ?.takeIf { it.length > 0 }
        val orderLine: String? = orderNumber
            ?.let { po: String ->
                stringResource(R.string.ed_against_order, po)
            }
        // The subtitle prefers the order reference; for example, order "PO-12" yields the
        // formatted against-order line, and only when that is null is the supplier name shown.
        val sub: String = orderLine ?: supplierName
        EditorHead(head, sub, onClose)
        // The flow strip gets both the receipt and the order, so it can reflect either being
        // present or missing.
        InvFlow { GoodsReceiptFlowContent(receipt, against) }
        // Three exclusive states drive the sheet: a new receipt being drafted, a saved but
        // unposted receipt awaiting posting, and a posted receipt that is read-only.
        if (receipt == null) {
            // The supplier picker is offered only when no order is attached; receiving against an
            // order skips this card.
            if (against == null) {
                EditorCard(
                    stringResource(R.string.ed_supplier_2),
                    AlokeIcon.Shop,
                    stringResource(R.string.ed_you_can_receive_without_one_but_the_supplier),
                ) { PoSupplierPicker(suppliers, supplierIdState, supplierSearchState)() }
            }
            EditorCard(
                stringResource(R.string.ed_their_invoice),
                AlokeIcon.Invoice,
                stringResource(R.string.ed_invoice_vat_is_the_riyal_amount_off_their_pa),
            ) { ReceiptInvoiceFields(invoiceNoState, state, vatTextState, existing, paper)() }
            val arrivedTitle: String = stringResource(R.string.ed_what_arrived)
            // The pre-filled note only applies when an order exists, so a free delivery gets no
            // subtitle on this card.
            val arrivedSub: String? = if (against == null) null else stringResource(R.string.ed_quantities_are_pre_filled_from_what_the_orde)
            EditorCard(
                arrivedTitle,
                AlokeIcon.Stock,
                arrivedSub,
            ) { ReceiptLinesBlock(state, itemSearchState, linesState, pickingState, liveLines)() }
            // A write error held in the editor state is shown above the problem list in the draft
            // layout.
            state.error?.let { EditorError(it) }
            // Validation problems appear only after a save was attempted, so a fresh, half-filled
            // form is not shown as wrong before the user tries.
            if (attemptedState.value) {
                ProblemList(problems)
            }
            // Save button and its note, stacked full width 8dp apart
            Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                // The button is driven by the editor's writing flag, so it reflects an in-flight write
                // instead of allowing repeat saves.
                // Saving a draft receives the problems, form states and live lines, so it can mark the
                // attempt and check them before writing.
                PrimaryButton(
                    stringResource(R.string.ed_save_it_as_a_draft),
                    SaveReceiptDraftAction(problems, vm, place, against, liveLines, paper, attemptedState, supplierIdState, invoiceNoState, vatTextState),
                    Modifier.fillMaxWidth(),
                    loading = state.writing,
                )
                // The muted note under the button tells the user that a draft moves no stock and
                // changes no cost.
                Text(
                    stringResource(R.string.ed_saving_moves_no_stock_and_changes_no_cost_yo),
                    color = Palette.muted,
                    style = PosType.smallM,
                )
            }
        } else if (!receipt.isPosted) {
            // Here receipt is non-null and not posted, so it is smart-cast and passed directly to
            // the check and confirm contents.
            EditorCard(
                stringResource(R.string.ed_check_it_against_the_paper),
                AlokeIcon.Invoice,
                stringResource(R.string.ed_not_one_item_has_moved_yet_posting_is_what_p),
            ) { ReceiptCheckContent(receipt, state, unnamed) }
            // The confirm content gets the shared confirm flag, the close callback, the view model
            // and the till place, so it can ask for confirmation and then post.
            EditorCard(
                stringResource(R.string.ed_posting),
                AlokeIcon.Warning,
                stringResource(R.string.ed_posting_cannot_be_undone_from_the_app_a_mist),
            ) { PostConfirmContent(state, receipt, confirmPostState, onClose, vm, place) }
        } else {
            EditorCard(
                stringResource(R.string.ed_it_is_on_the_shelf),
                AlokeIcon.Success,
                stringResource(R.string.ed_any_correction_after_posting_is_a_signed_adj),
            ) { PostedContent(receipt, state, unnamed) }
            // In the posted layout only the ALREADY_POSTED fault is surfaced; any other fault
            // value shows nothing here.
            state.fault?.let { fault: PurchasingFault ->
                if (fault == PurchasingFault.ALREADY_POSTED) {
                    EditorError(stringResource(R.string.ed_this_delivery_was_already_posted_the_goods_a))
                }
            }
            // Done only closes the sheet; nothing is written from the posted layout.
            PrimaryButton(stringResource(R.string.ed_done_2), onClose, Modifier.fillMaxWidth())
        }
    }
}
