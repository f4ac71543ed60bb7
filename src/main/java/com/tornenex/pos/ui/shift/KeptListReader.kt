/*
 * Reads the invoice rows kept for a place from model.queue, paired with their kept-time string;
 * runCatching turns any exception into null, the same as no kept list.
 */
package com.tornenex.pos.ui.shift

import kotlinx.coroutines.CoroutineScope

/** The list kept on this device for the place and when it was kept; null when none or unreadable. */
internal class KeptListReader(
    private val model: InvoicesViewModel,
    private val placeId: String,
) : suspend (CoroutineScope) -> Pair<List<InvoiceListRow>, String>? {
    override suspend fun invoke(scope: CoroutineScope): Pair<List<InvoiceListRow>, String>? =
        runCatching { model.queue().keptList(placeId) }.getOrNull()
}
