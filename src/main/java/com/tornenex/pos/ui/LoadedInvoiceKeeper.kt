/*
 * Stores an invoice loaded for a return in the ReturnViewModel's offline queue, stamped with the
 * current time.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.offline.OfflineRules
import java.time.Instant
import kotlinx.coroutines.CoroutineScope

/**
 * Keeps the loaded invoice in the offline queue under the current place (or the device's place),
 * so a refund can still find its source without a connection.
 */
internal class LoadedInvoiceKeeper(
    private val viewModel: ReturnViewModel,
    private val doc: Invoice,
) : suspend (CoroutineScope) -> Result<Unit> {
    /**
     * Failures are returned in the Result and never thrown, so the load can go on without the kept
     * copy.
     */
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> = runCatching {
        // When neither the view model nor the device has a place id, the invoice is kept under an
        // empty place id.
        viewModel.queue().keep(
            viewModel.placeId ?: viewModel.repo.device.placeId ?: "",
            doc,
            OfflineRules.isoMillis(Instant.now()),
        )
    }
}
