/*
 * Asks the offline queue for units synced after the time at and converts each with
 * OfflineInvoices.row. Any exception yields an empty list, so a failed read and no new units look
 * the same to the caller.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.offline.OfflineInvoices
import kotlinx.coroutines.CoroutineScope

/** Device units synced after the kept list was taken, as list rows; none on a failed read. */
internal class SyncedSinceReader(
    private val model: InvoicesViewModel,
    private val placeId: String,
    private val at: String,
) : suspend (CoroutineScope) -> List<InvoiceListRow> {
    override suspend fun invoke(scope: CoroutineScope): List<InvoiceListRow> =
        runCatching { model.queue().syncedAfter(placeId, at).map(OfflineInvoices::row) }.getOrDefault(emptyList())
}
