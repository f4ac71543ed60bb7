/*
 * Builds a GrnBody from the goods receipt form and sends it to saveDraftReceipt for the captured
 * place. The PO link comes from against, the lines go through wire(), and the document ids come
 * from the seller paper state.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState

import com.tornenex.pos.data.GrnBody
import com.tornenex.pos.data.PurchaseOrder
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.PurchasingEditorViewModel
import com.tornenex.pos.ui.components.SellerPaperState

// Saves the goods receipt as a draft, or only marks the attempt while problems remain.
internal class SaveReceiptDraftAction(
    private val problems: List<String>,
    private val vm: PurchasingEditorViewModel,
    private val place: TillPlace,
    private val against: PurchaseOrder?,
    private val liveLines: List<GrnLineForm>,
    private val paper: SellerPaperState,
    private val attempted: MutableState<Boolean>,
    private val supplierId: MutableState<String>,
    private val invoiceNo: MutableState<String>,
    private val vatText: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        // While any problem remains, nothing is saved. Only the attempted flag is set.
        if (problems.isNotEmpty()) {
            attempted.value = true
            return
        }
        // The supplier id is checked for blankness but sent untrimmed, while the invoice number is
        // trimmed first. VAT is sent only when TypedFigure.decimal parses the text, and then as
        // TypedFigure.wire of that same text; otherwise it is null.
        vm.saveDraftReceipt(
            placeId = place.placeId,
            body = GrnBody(
                supplierId = supplierId.value.takeIf { it.isNotBlank() },
                poId = against?.id,
                supplierInvoiceNo = invoiceNo.value.trim().takeIf { it.isNotBlank() },
                supplierInvoiceVat = TypedFigure.decimal(vatText.value)?.let { TypedFigure.wire(vatText.value) },
                lines = liveLines.map { it.wire() },
                documentIds = paper.ids,
            ),
        )
    }
}
