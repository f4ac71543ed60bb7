/*
 * Reads one device-held unit by chain and sequence and pairs it with the sync state the current
 * list shows for it. The two halves are found independently, so either can be null without the
 * other.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.Invoice
import com.tornenex.pos.offline.OfflineInvoices
import kotlinx.coroutines.CoroutineScope

/**
 * A device-held unit as a document, with its sync state as the list shows it; a null document
 * when the unit can't be read here.
 */
internal class TemporaryDocReader(
    private val model: InvoicesViewModel,
    private val chain: String,
    private val seq: Long,
) : suspend (CoroutineScope) -> Pair<Invoice?, OfflineRowState?> {
    override suspend fun invoke(scope: CoroutineScope): Pair<Invoice?, OfflineRowState?> {
        val doc = runCatching { model.temporaryDoc(chain, seq) }.getOrNull()
        val id = OfflineInvoices.PREFIX + OfflineInvoices.key(chain, seq)
        val row = model.state.value.rows.firstOrNull { it.id == id }
        // A matching row that has no tempState gives a null state, even when the document itself
        // was read.
        return doc to row?.tempState?.let { OfflineRowState(it, row.tempNote) }
    }
}
