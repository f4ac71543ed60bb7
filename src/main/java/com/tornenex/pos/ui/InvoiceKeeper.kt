/*
 * Stores a just-issued invoice in the register's offline queue under the given place, stamped with
 * the current time as formatted by OfflineRules.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.offline.OfflineRules
import java.time.Instant
import kotlinx.coroutines.CoroutineScope

/** Keep the issued invoice in the offline queue, best-effort. */
internal class InvoiceKeeper(
    private val viewModel: RegisterViewModel,
    private val placeId: String,
    private val invoice: Invoice,
) : suspend (CoroutineScope) -> Unit {

    /**
     * The scope is unused. The runCatching result is thrown away, so the caller gets no sign that
     * keeping failed.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // Any failure is swallowed, so a queue error never undoes a sale that was already issued.
        runCatching {
            // The time is taken when the invoice is kept, not when it was issued.
            viewModel.offlineQueue().keep(placeId, invoice, OfflineRules.isoMillis(Instant.now()))
        }
    }
}
