/*
 * Turns the return panel's snapshot and the chosen refund tenders into one online credit-note
 * request, then folds the server's reply back into the ReturnViewModel state flow. The request
 * goes through the view model's repository. Both reply branches clear issuing, and nothing here
 * sets it, so it is raised before invoke. Only the error branch calls reReadOnExceeds, which runs
 * after the error has been written to state.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.CreditNoteIssueBody
import com.tornenex.pos.data.IssueResponse
import com.tornenex.pos.data.RefundTender
import com.tornenex.pos.ui.register.RefundRules
import com.tornenex.pos.util.HeaderBranch

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Issues the credit note online from the current panel state.
 *
 * On success the issued invoice is shown and a new client ref is taken; on
 * error the message and its classification are stored and the original is
 * re-read when the refund exceeded it.
 */
internal class CreditNoteIssuer(
    private val state: ReturnUiState,
    private val tenders: List<RefundTender>,
    private val viewModel: ReturnViewModel,
    private val onIssued: (IssueResponse) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    /**
     * The scope argument is not used. All the work runs in the caller's coroutine, which suspends
     * until the repository answers.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Only picked lines with their picked quantities go into the request body.
        val lines = RefundRules.lines(state.picked.map { it.id to it.picked })
        // The reason is trimmed before clamping, so leading and trailing spaces never count toward
        // whatever limit clampReason applies.
        val reason = RefundRules.clampReason(state.reason.trim())
        // Any disposition other than NONE returns stock, and WASTE additionally flags the returned
        // goods as waste.
        val withStock = state.disposition != Disposition.NONE
        val waste = state.disposition == Disposition.WASTE
        // A blank client ref is sent as null rather than as an empty string.
        val body = CreditNoteIssueBody(
            lines = lines, reason = reason, restock = withStock,
            waste = waste, wasteReason = state.wasteReason,
            refundPayments = tenders,
            clientRef = state.clientRef.takeIf { it.isNotBlank() },
        )
        // The state was captured at construction, so panel edits made while this call is pending
        // never reach the body.
        when (val r = viewModel.repo.pos.creditNoteTendered(state.invoiceId, body)) {
            is ApiResult.Success -> {
                // Busy is cleared on both branches, so the panel never stays locked after a reply.
                viewModel._state.update {
                    it.copy(
                        // A new client ref for the next return.
                        clientRef = ReturnViewModel.newClientRef(),
                        issuing = false,
                        issued = r.data.invoice,
                    )
                }
                // The callback runs only after the state shows the issued invoice.
                onIssued(r.data)
            }
            is ApiResult.Error -> {
                viewModel._state.update {
                    // The classified refusal is kept next to the raw message, so the panel has
                    // both the text and its kind.
                    it.copy(issuing = false, issueError = r.message, issueRefusal = HeaderBranch.classify(r))
                }
                // This runs after the error is stored, so a re-read original arrives alongside the
                // message already shown.
                viewModel.reReadOnExceeds(r)
            }
        }
    }
}
