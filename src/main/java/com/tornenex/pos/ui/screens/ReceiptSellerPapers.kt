package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.tornenex.pos.R
import com.tornenex.pos.data.StockReceipt
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.QuickPurchaseViewModel
import com.tornenex.pos.ui.components.DocumentChips
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SellerPaperBox

/**
 * Body of the seller's-invoice card: the papers already on the receipt and, for editors, the
 * flow to attach more; [onPriced] runs once an attach went through.
 */
internal class ReceiptSellerPapers(
    private val vm: QuickPurchaseViewModel,
    private val place: TillPlace,
    private val r: StockReceipt,
    private val canEdit: Boolean,
    private val grnId: String,
    private val onPriced: () -> Unit,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        val state by vm.state.collectAsStateWithLifecycle()
        val paper = remember(place.placeId) { vm.paper(place.placeId) }
        DocumentChips(repository = vm.repo, placeId = place.placeId, documents = r.documents)
        if (!canEdit) return
        SellerPaperBox(state = paper, label = stringResource(R.string.paper_attach_invoice), enabled = !state.saving)
        // The attach button shows only once the box holds at least one uploaded document.
        if (paper.ids.isNotEmpty()) {
            PrimaryButton(
                text = stringResource(R.string.qp_attach),
                onClick = {
                    vm.attachToReceipt(place.placeId, grnId, paper.ids) {
                        paper.clear()
                        onPriced()
                    }
                },
                enabled = !state.saving && !paper.busy,
                loading = state.saving,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
