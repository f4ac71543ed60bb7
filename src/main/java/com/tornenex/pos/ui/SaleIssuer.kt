/*
 * Drives the issue of one register order, using the state snapshot s and the given till place. It
 * first forces a fresh sync, then stops if the order is still unsynced, has been replaced on
 * screen or has no usable tenders. Otherwise it joins the kitchen tickets, calls the issue
 * endpoint and branches on the result. Success clears the sale from the screen, then prints or
 * polls. Failure keeps the tickets, tries an offline sale on a network error and reacts to the
 * x-pos-reason header.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.IssueBody
import com.tornenex.pos.data.TillPlace
import com.tornenex.pos.ui.register.EarnRules
import com.tornenex.pos.ui.register.SplitTender
import com.tornenex.pos.ui.register.TicketFate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

/**
 * Issue the sale. Syncs first, sends the kitchen tickets, issues the
 * invoice and settles the screen on the outcome. Falls back to
 * [RegisterViewModel.sellOffline] when the link is down and the device
 * allows offline sales.
 */
internal class SaleIssuer(
    private val viewModel: RegisterViewModel,
    private val s: RegisterUiState,
    private val place: TillPlace,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Cancel the running sync before syncing now, so the unsynced and orderId checks below
        // read the result of this sync.
        viewModel.syncJob?.cancel()
        viewModel.syncNow()

        if (viewModel._state.value.unsynced) {
            // The order never reached the server; settle it offline if allowed.
            if (viewModel._state.value.netDown && viewModel.repo.device.offlineSales) {
                // When sellOffline returns false, control falls through to the same loading-off
                // exit as a plain unsynced order.
                if (viewModel.sellOffline()) return
            }
            // Every exit path clears loading so the screen does not stay in its busy state.
            viewModel._state.update { it.copy(loading = false) }
            return
        }
        // Another order took the screen while syncing: drop this issue.
        if (viewModel._state.value.orderId != s.orderId) {
            viewModel._state.update { it.copy(loading = false) }
            return
        }
        // A null result means the tenders cannot pay this order, so the tender panel is asked for
        // again.
        val payments = viewModel.tendersForIssue()
        if (payments == null) {
            viewModel._state.update { it.copy(loading = false, paying = true) }
            return
        }
        // Tickets kept from an earlier failed issue are taken out here and joined with any new
        // ones, so each ticket reaches the kitchen printer once.
        val fired = viewModel.firedKitchen.remove(s.orderId).orEmpty()
        // Example: two tickets kept from a failed try plus one new ticket gives three, and the
        // stored entry stays removed unless an error puts them back.
        val tickets = fired + viewModel.sendToKitchen(s.orderId)
        // A missing order or code reads as an empty string, which doneOrderCode later turns into
        // null.
        val calledBy = viewModel._state.value.order?.orderCode?.trim().orEmpty()
        val issue = IssueBody("simplified", null, payments = payments)
        when (val r = viewModel.repo.pos.issue(place.placeId, s.orderId, issue)) {
            is ApiResult.Success -> {
                // The order's journal entry is forgotten only once the server has confirmed the
                // issue.
                viewModel.repo.journal.forget(s.orderId)
                val sold = r.data
                // The issued invoice is kept under its place id before the screen state is reset.
                viewModel.keepInvoice(place.placeId, sold.invoice)
                // 202, or a pending header, means the invoice still awaits clearance.
                val pending = r.code == 202 || r.headers["x-zatca-pending"]?.trim() == "1"
                // paidCash is worked out from the tenders that were sent, for printReceipt further
                // down.
                val paidCash = payments.any { it.method == "cash" }
                // A loyalty earn that could not settle is parked under the invoice id, for
                // drainStrandedEarns below to retry.
                EarnRules.stranded(
                    sold.loyalty?.status ?: sold.invoice.loyalty.status,
                    viewModel._state.value.member,
                )?.let { viewModel.pendingEarn[sold.invoice.id] = it }

                // The loyalty check above reads member and the sale's own loyalty status, falling
                // back to the invoice's, before the reset below sets member to null.
                viewModel.cancelDisplayScan()
                viewModel.hideFromScreen()
                // Read the split from the order before the state reset below can replace it.
                val nextSplit = SplitTender.next(viewModel._state.value.order?.split, s.orderId)
                // A single update resets the whole sale panel and publishes done, so the finished
                // sale never appears alongside the old cart.
                viewModel._state.update {
                    it.copy(
                        cart = emptyList(),
                        member = null,
                        kitchenNote = null,
                        paying = false,
                        payRows = emptyList(),
                        tenderedText = "",
                        loading = false,
                        done = sold,
                        doneOrderCode = calledBy.ifBlank { null },
                        doneNextSplit = nextSplit,
                        payPeople = 1,
                        zatcaPending = pending,
                        docDiscountPct = null, docDiscountGross = null,
                        offerCode = "",
                        tableId = null,
                        query = "",
                        lineEdit = null,
                        noteFor = null,
                    )
                }

                // A pending invoice is polled, not printed. The printer and TicketFate.mayPrint
                // checks only apply once it has cleared.
                if (pending) {
                    viewModel.pollPending(sold.invoice.id)
                } else if (viewModel.repo.device.hasPrinter && TicketFate.mayPrint(sold.invoice)) {
                    viewModel.printReceipt(false, paidCash)
                }
                // Kitchen tickets print whether or not the receipt does.
                viewModel.printKitchen(tickets)
                // Both follow-ups run on every successful issue, whether pending or not.
                viewModel.refreshZatca()
                viewModel.drainStrandedEarns()
            }
            is ApiResult.Error -> {
                // Keep the sent tickets with the order for the next attempt.
                if (tickets.isNotEmpty()) viewModel.firedKitchen[s.orderId] = tickets
                // Code -1, the network error case, may end in an offline sale; if sellOffline
                // returns false the error is shown as usual.
                if (r.code == -1 && viewModel.repo.device.offlineSales) {
                    if (viewModel.sellOffline()) return
                }
                // The message comes from handle, and loading is cleared in the same update.
                val msg = viewModel.handle(r)
                viewModel._state.update { it.copy(loading = false, error = msg) }
                // Only this reason is trimmed; the others must match the header value exactly.
                if (r.headers["x-pos-reason"]?.trim() == "no_open_shift") viewModel.adoptOpenShift()
                // The reason checks are separate ifs, but a given header value can match at most
                // one of them.
                if (r.headers["x-pos-reason"] == "offers_stale") viewModel.applyOffers()
                // A payment method that has gone away needs fresh holdings and offers, so a new
                // sync is run first.
                if (r.headers["x-pos-reason"] == "paywith_gone") {
                    // Cancelling the running sync before syncing again mirrors the start of
                    // invoke.
                    viewModel.syncJob?.cancel()
                    viewModel.syncNow()
                    viewModel.loadHoldings()
                    viewModel.applyOffers()
                }
            }
        }
    }
}
