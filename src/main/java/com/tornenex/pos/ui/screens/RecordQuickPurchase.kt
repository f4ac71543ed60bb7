package com.tornenex.pos.ui.screens

import androidx.compose.runtime.MutableState
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.QuickLineDraft
import com.tornenex.pos.ui.QuickPurchaseViewModel
import com.tornenex.pos.ui.components.SellerPaperState

/**
 * Records the purchase with the sheet's amount, text, stock lines and the photos already uploaded,
 * under the sheet's one client reference. Nothing is sent while the amount or a line is unusable.
 */
internal class RecordQuickPurchase(
    private val amount: Double?,
    private val vm: QuickPurchaseViewModel,
    private val place: TillPlace,
    private val stockDrafts: List<QuickLineDraft>?,
    private val paper: SellerPaperState,
    private val ref: String,
    private val whatState: MutableState<String>,
    private val fromState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val a = amount ?: return
        val lines = stockDrafts ?: return
        vm.record(place.placeId, a, whatState.value, fromState.value, lines, paper.ids, ref)
    }
}
