/*
 * Asks the server for a credit note preview of the picked lines of one invoice and stores it in
 * ReturnViewModel's state. mine is the token taken when this request was launched; a result is
 * used only while quoteToken still equals it.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.CreditNotePreviewBody
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.ui.register.RefundRules
import com.tornenex.pos.util.HeaderBranch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Both branches clear quoting, but only for a result that is still current; a stale one leaves the
 * state to the newer request.
 */
internal class RefundRequote(
    private val picked: List<ReturnLine>,
    private val viewModel: ReturnViewModel,
    private val invoice: Invoice,
    private val mine: Int,
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
      // Each row is sent as its id with the picked quantity, defaulted at load to the remaining
      // quantity.
      val body = CreditNotePreviewBody(RefundRules.lines(picked.map { it.id to it.picked }))
              val r = viewModel.repo.pos.creditNotePreview(invoice.id, body)
      // A newer quote was requested while this one was in flight — drop this result.
      if (mine != viewModel.quoteToken) return
      if (r is ApiResult.Success) {
        viewModel._state.update { it.copy(quote = r.data, quoting = false) }
      } else if (r is ApiResult.Error) {
        // The stale quote is cleared so the screen never shows totals for a different selection.
        viewModel._state.update { it.copy(issueError = r.message, issueRefusal = HeaderBranch.classify(r), quote = null, quoting = false) }
                // reReadOnExceeds gets the error after the quote has been cleared.
                viewModel.reReadOnExceeds(r)
      }
    }
}
