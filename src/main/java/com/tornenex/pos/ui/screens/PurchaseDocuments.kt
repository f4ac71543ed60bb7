/*
 * Builds the documents section of a quick purchase sheet as a composable that receives the column
 * scope. It lists the documents already on the purchase, offers the seller paper box for new ones,
 * and sends the box's ids to the view model when attach is pressed. The shared changed flag is set
 * when details are reloaded and when an attach calls back, so the caller can tell the purchase was
 * touched. The saving flag from the state holder locks the box and the button while a save runs.
 */
package com.tornenex.pos.ui.screens

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.tornenex.pos.R
import com.tornenex.pos.data.QuickPurchase
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.QuickPurchaseUiState
import com.tornenex.pos.ui.QuickPurchaseViewModel
import com.tornenex.pos.ui.components.DocumentChips
import com.tornenex.pos.ui.components.PrimaryButton
import com.tornenex.pos.ui.components.SellerPaperBox
import com.tornenex.pos.ui.components.SellerPaperState

/**
 * Sheet body for documents: existing chips plus the flow to attach new receipts.
 */
internal class PurchaseDocuments(
    private val vm: QuickPurchaseViewModel,
    private val place: TillPlace,
    private val qp: QuickPurchase,
    private val paper: SellerPaperState,
    private val id: String,
    private val changedDelegate: MutableState<Boolean>,
    private val stateDelegate: State<QuickPurchaseUiState>,
) : @Composable (ColumnScope) -> Unit {
    @Composable
    override fun invoke(p1: ColumnScope) {
        val state by stateDelegate
        // changed is a delegated var, so assigning it writes straight into the caller's
        // MutableState.
        var changed by changedDelegate
        // Asking for a detail load marks the purchase changed first, then asks the view model to
        // reload it by id.
        DocumentChips(
            repository = vm.repo,
            placeId = place.placeId,
            documents = qp.documents,
            canLoad = true,
            onLoadDetail = {
                changed = true
                vm.loadDetail(id)
            },
        )
        SellerPaperBox(
            state = paper,
            label = stringResource(R.string.qp_attach_receipt),
            enabled = !state.saving,
        )
        // The attach button shows only once the seller paper box holds at least one document id.
        if (paper.ids.isNotEmpty()) {
            // The button is disabled while saving or while the paper box is busy. When
            // attachToPurchase calls then, the box is cleared and changed is set, which hides this
            // button again.
            PrimaryButton(
                text = stringResource(R.string.qp_attach),
                onClick = {
                    vm.attachToPurchase(
                        id = id,
                        ids = paper.ids,
                        then = {
                            paper.clear()
                            changed = true
                        },
                    )
                },
                enabled = !state.saving && !paper.busy,
                loading = state.saving,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}
