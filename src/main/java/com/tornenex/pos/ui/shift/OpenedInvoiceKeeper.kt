/*
 * Stores a fetched invoice in the offline queue under the device's placeId, with model.nowIso as
 * the kept time. Any exception comes back as a failed Result. InvoiceOpener runs it on
 * Dispatchers.IO only when offline mode is on.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.ApiResult
import com.tornenex.pos.data.Invoice
import kotlinx.coroutines.CoroutineScope

/** Keeps the opened document on this device, so it can be opened and returned against offline. */
internal class OpenedInvoiceKeeper(
    private val model: InvoicesViewModel,
    private val r: ApiResult.Success<Invoice>,
) : suspend (CoroutineScope) -> Result<Unit> {
    override suspend fun invoke(scope: CoroutineScope): Result<Unit> = runCatching {
        model.queue().keep(model.repo.device.placeId ?: "", r.data, model.nowIso())
    }
}
