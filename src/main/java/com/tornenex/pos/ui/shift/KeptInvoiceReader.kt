/*
 * Reads a kept invoice copy by id from model.queue; runCatching turns any exception into null, so
 * both a failed read and a missing copy reach the caller as null.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.data.Invoice
import kotlinx.coroutines.CoroutineScope

/** The copy of the document kept on this device; null when none or unreadable. */
internal class KeptInvoiceReader(
    private val model: InvoicesViewModel,
    private val id: String,
) : suspend (CoroutineScope) -> Invoice? {
    override suspend fun invoke(scope: CoroutineScope): Invoice? =
        runCatching { model.queue().kept(id) }.getOrNull()
}
