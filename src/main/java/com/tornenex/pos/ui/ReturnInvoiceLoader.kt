/*
 * Loads an invoice into the returns screen and works out, line by line, how much can still be
 * returned. Temporary documents go straight to the offline path. Others are fetched, then each
 * linked credit note is fetched in turn and its line quantities are summed by original line id.
 * Lines with quantity left become ReturnLine rows with everything remaining picked; the rows are
 * published, a requote runs, and finally the place's stock catalogue is checked. A network failure
 * with offline sales on falls back to a local copy, and any other failure ends in loadError.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Invoice
import com.tornenex.pos.util.VoucherRules
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.update

internal class ReturnInvoiceLoader(
    private val invoice: Invoice,
    private val viewModel: ReturnViewModel,
) : suspend (CoroutineScope) -> Unit {

    /**
     * Runs as a coroutine body, so each server call below suspends in turn; the scope parameter
     * isn't read here.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
      // A document with a temporary marker is handled offline and never fetched from the server.
      if (invoice.temporary != null) { viewModel.loadOffline(invoice); return }
        when (val r = viewModel.repo.pos.invoice(invoice.id)) {
            is ApiResult.Success -> {
                val doc = r.data
                // With offline sales enabled, run the offline step for this document on IO first.
                if (viewModel.repo.device.offlineSales) {
                    // LoadedInvoiceKeeper is the block of withContext, so the IO step finishes
                    // before any credit note is fetched.
                    withContext(Dispatchers.IO, LoadedInvoiceKeeper(viewModel, doc))
                }

                // Credit notes already raised against this invoice → already-returned qty per line.
                val returned = HashMap<String, Double>()
                // Only notes with type code "381" count as returns; any other linked document
                // leaves the returned quantities untouched.
                for (note in doc.notes.filter { it.typeCode == "381" }) {
                    // Notes are fetched one at a time, in doc.notes order.
                    when (val nr = viewModel.repo.pos.invoice(note.id)) {
                        is ApiResult.Success -> for (cl in nr.data.lines) {
                            // Credit note lines with no original line id can't be matched to an
                            // invoice line, so they add nothing.
                            val origin = cl.originalLineId ?: continue
                            // Example: two notes returning 1 and 0.5 of line L leave returned[L] =
                            // 1.5.
                            returned[origin] = (returned[origin] ?: 0.0) + cl.qty
                        }

                        is ApiResult.Error -> {
                            // One failed note fetch aborts the whole load; showing partial
                            // returned totals would overstate what can still be returned.
                            viewModel._state.update { it.copy(loading = false, loadError = nr.message) }; return
                        }
                    }
                }

                // A line is treated as voucher value only when the invoice has a positive
                // voucher-paid amount and the line is non-free and settled by "bundle".
                val backedVoucher = VoucherRules.paid(doc.payments) > 0.0
                // mapNotNull both builds the rows and drops fully returned lines, so rows keep the
                // invoice's line order.
                val rows = doc.lines.mapNotNull { l ->
                    val returnedQty = returned[l.id] ?: 0.0
                    // Example: sold 3 with 1.5 returned leaves 1.5; sold 2 with 2 returned leaves
                    // 0 and is dropped by the check below.
                    val left = l.qty - returnedQty
                    // Lines with 0.0005 or less left count as fully returned, so float leftovers
                    // like 2.0 - 1.9999 don't show as returnable rows.
                    if (left <= 0.0005) return@mapNotNull null
                    // unitIncl spreads the inclusive line total over the sold quantity, so 30.0
                    // over 3 gives 10.0, and a quantity of zero or less gives 0.0. nameAr is used
                    // unless blank, then nameEn, then an empty string.
                    ReturnLine(
                        id = l.id,
                        name = l.nameAr.ifBlank { l.nameEn ?: "" },
                        sold = l.qty,
                        alreadyReturned = returnedQty,
                        remaining = left,
                        unitIncl = if (l.qty > 0) l.lineIncl / l.qty else 0.0,
                        isFree = l.isFree,
                        picked = left,
                        voucherPaid = !l.isFree && l.settledBy == "bundle" && backedVoucher,
                        nameEn = l.nameEn,
                    )
                }
                // One update sets loaded, clears any earlier loadError and publishes the rows
                // together.
                viewModel._state.update { it.copy(loading = false, loaded = true, lines = rows, loadError = null) }
                // Requote runs after the rows are published, since it quotes from the picked lines
                // in state.
                viewModel.requote()
                // Record whether the branch catalogue is empty.
                viewModel.placeId?.let { place ->
                    when (val items = viewModel.repo.pos.stockItems(place)) {
                        is ApiResult.Success -> viewModel._state.update { it.copy(tracksNoStock = items.data.items.isEmpty()) }
                        is ApiResult.Error -> Unit
                    }
                }
            }

            is ApiResult.Error -> {
                // On a network error with offline sales enabled, fall back to the locally kept copy.
                if (r.code == -1 && viewModel.repo.device.offlineSales) {
                    // Use the invoice itself if it is kept, otherwise look it up on IO.
                    val local = if (invoice.keptAt != null) invoice else withContext(
                        Dispatchers.IO,
                        KeptInvoiceLookup(viewModel, invoice),
                    )
                    // When no local copy is found, execution falls through to the error state
                    // below.
                    local?.let { viewModel.loadOffline(it); return }
                }
                // Reached for any non-network error, for a network error with offline sales off,
                // and when no local copy was found.
                viewModel._state.update { it.copy(loading = false, loadError = r.message) }
            }
        }
    }
}
