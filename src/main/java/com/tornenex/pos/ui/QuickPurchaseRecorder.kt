/*
 * Records a quick purchase for one place from the form's values and stores the server's answer in
 * QuickPurchaseViewModel's state. Each line draft maps one to one onto a QuickPurchaseLineIn that
 * keeps its stockItemId. documentIds go in the order given, and clientRef is passed through
 * unchanged.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.QuickPurchaseBody
import com.tornenex.pos.data.QuickPurchaseLineIn
import com.tornenex.pos.data.WireNumber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Records a quick purchase. Amounts and quantities are sent as decimal strings; on success the
 * recorded purchase is stored as [QuickPurchaseUiState.recorded], on error the error is held as
 * [QuickPurchaseUiState.refusal]. [documentIds] are the ids of any uploaded documents.
 */
internal class QuickPurchaseRecorder(
    private val amount: Double,
    private val description: String,
    private val boughtFrom: String?,
    private val lines: List<QuickLineDraft>,
    private val documentIds: List<String>,
    private val clientRef: String,
    private val viewModel: QuickPurchaseViewModel,
    private val placeId: String,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Example: amount 12.5 is sent as WireNumber.of(12.5, 2), description "  Milk " as "Milk", and
     * a line with qty 1.5 and no total as WireNumber.of(1.5, 3) with a null total.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Amount and line totals go as 2-decimal wire numbers and quantities as 3-decimal ones; a
        // blank or whitespace-only supplier becomes null rather than an empty string.
        val body = QuickPurchaseBody(
            WireNumber.of(amount, 2),
            description.trim(),
            boughtFrom?.trim()?.takeIf { it.isNotBlank() },
            lines.map { QuickPurchaseLineIn(it.stockItemId, WireNumber.of(it.qty, 3), it.lineTotal?.let { t -> WireNumber.of(t, 2) }) },
            documentIds,
            clientRef,
        )
        // Nothing here sets saving to true, but both outcomes clear it, so the flag ends false
        // however the call returns.
        when (val r = viewModel.repo.pos.createQuickPurchase(placeId, body)) {
            is ApiResult.Success -> viewModel._state.update {
                // A success leaves any earlier refusal in place; only a new state clears it.
                it.copy(saving = false, recorded = r.data.quickPurchase)
            }
            is ApiResult.Error -> viewModel._state.update {
                // The error itself is kept, not a message, and error stays untouched.
                it.copy(saving = false, refusal = r)
            }
        }
    }
}
