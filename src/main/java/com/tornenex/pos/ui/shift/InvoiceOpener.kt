/*
 * Loads one invoice into InvoicesViewModel state for the detail view. Whether
 * OfflineInvoices.parse recognises the id decides between a temporary document read through
 * TemporaryDocReader and a server invoice from viewModel.doors.invoice. OpenedInvoiceKeeper and
 * KeptInvoiceReader handle the device copy around the server call. Every path that finds a
 * document writes the same per-invoice fields: refundedNote takes the refunded argument and
 * canRefund is always false.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.offline.OfflineInvoices
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.withContext

/** Open one invoice's detail. An offline id is read from this device; any other id is fetched live,
 *  cached on success when offline mode is on, and on a transport failure (code -1) with offline mode
 *  on falls back to the copy kept on this device. Any other error is reported as is. */
internal class InvoiceOpener(
    private val id: String,
    private val viewModel: InvoicesViewModel,
    private val refunded: Invoice?,
) : suspend (CoroutineScope) -> Unit {
    /**
     * Runs in the caller's coroutine; every state write goes through _state.update, so each branch
     * makes one atomic change.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val offlineDoc = OfflineInvoices.parse(id)
        if (offlineDoc != null) {
            // parse yields a pair with the chain first and the sequence second.
            val chain = offlineDoc.first
            val seq = offlineDoc.second
            // The lookup runs on the IO dispatcher; a null doc means this device has no row for
            // that chain and sequence.
            val (doc, status) = withContext(Dispatchers.IO, TemporaryDocReader(viewModel, chain, seq))
            // A found document with no status is shown with an OfflineRowState of "synced" and a
            // null second field, so temporaryRow is never null on this path.
            viewModel._state.update { current ->
                if (doc == null) {
                    // The rest of the state is left as it was, so an earlier open invoice stays on
                    // screen beside the error.
                    current.copy(error = "هذه العملية المؤقتة ما انفتحت على هذا الجهاز — راجعها مع المدير.")
                } else {
                    // Every per-invoice field is cleared so nothing from the previously opened
                    // invoice carries over.
                    current.copy(
                        error = null, detail = doc, refundError = null, printIssue = null, kitchenReprint = null,
                        refundedNote = refunded, reprintNote = null, canRefund = false,
                        temporaryRow = (status ?: OfflineRowState("synced", null)), notice = null,
                    )
                }
            }
        } else {
            // Ids that OfflineInvoices.parse does not recognise are treated as server ids.
            val doors = viewModel.doors
            // The server fetch stays on the caller's dispatcher; only the device keep and read
            // switch to IO.
            when (val r = doors.invoice(id)) {
                is ApiResult.Success -> {
                    // keep a copy on this device while offline mode is on
                    if (viewModel.offlineOn) withContext(Dispatchers.IO, OpenedInvoiceKeeper(viewModel, r))
                    // temporaryRow is cleared here, whereas the temporary-document branch always
                    // sets it.
                    viewModel._state.update {
                        it.copy(
                            error = null, detail = r.data, refundError = null, printIssue = null, kitchenReprint = null,
                            refundedNote = refunded, reprintNote = null, canRefund = false,
                            temporaryRow = null, notice = null,
                        )
                    }
                }
                is ApiResult.Error -> {
                    // only a transport failure (code -1) with offline mode on falls back to the kept copy
                    val kept = if (r.code == -1 && viewModel.offlineOn) {
                        // Any other error code, or offline mode off, skips the kept copy and goes
                        // straight to the error branch.
                        withContext(Dispatchers.IO, KeptInvoiceReader(viewModel, id))
                    } else null
                    // A kept copy fills exactly the same fields as a live fetch; nothing in state
                    // records that it came from the device.
                    if (kept != null) {
                        viewModel._state.update {
                            it.copy(
                                error = null, detail = kept, refundError = null, printIssue = null, kitchenReprint = null,
                                refundedNote = refunded, reprintNote = null, canRefund = false,
                                temporaryRow = null, notice = null,
                            )
                        }
                    } else {
                        // For example, code -1 with offline mode on and no kept copy sets
                        // openError, while code -1 with offline mode off, or a code such as 404,
                        // puts r.message in error.
                        viewModel._state.update {
                            // The same test as the fallback tells "no kept copy" apart from a
                            // plain server error.
                            if (r.code == -1 && viewModel.offlineOn) {
                                // This sets openError rather than error and leaves the previous
                                // open invoice in place.
                                it.copy(
                                    openError = "هذه الفاتورة ما هي محفوظة على هذا الجهاز — تنفتح لما يرجع الاتصال.",
                                )
                            } else {
                                // The server's message is shown as is.
                                it.copy(error = r.message)
                            }
                        }
                    }
                }
            }
        }
    }
}
