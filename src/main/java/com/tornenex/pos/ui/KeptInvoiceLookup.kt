package com.tornenex.pos.ui

import com.tornenex.pos.data.Invoice
import kotlinx.coroutines.CoroutineScope

/** Looks up the kept copy of the invoice in the offline queue; null when missing or on failure. */
internal class KeptInvoiceLookup(
    private val viewModel: ReturnViewModel,
    private val invoice: Invoice,
) : suspend (CoroutineScope) -> Invoice? {
    /**
     * Any exception from the queue is turned into null, so missing and failed lookups look the
     * same to the caller.
     */
    override suspend fun invoke(scope: CoroutineScope): Invoice? =
        runCatching { viewModel.queue().kept(invoice.id) }.getOrNull()
}
