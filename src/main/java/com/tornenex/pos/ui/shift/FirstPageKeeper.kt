/*
 * Saves a just-loaded first page of invoice rows to the offline queue under the place id, with
 * model.nowIso as the kept time; any exception from the queue is caught and returned as a failed
 * Result instead of being thrown.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.ApiResult
import kotlinx.coroutines.CoroutineScope

/** Keeps the first page just loaded on this device, so the list can be shown offline. */
internal class FirstPageKeeper(
    private val model: InvoicesViewModel,
    private val placeId: String,
    private val page: ApiResult.Success<List<InvoiceListRow>>,
) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> =
        runCatching { model.queue().keepList(placeId, page.data, model.nowIso()) }
}
