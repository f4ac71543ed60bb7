/*
 * Re-queues one refused unit, named by chain and sequence, through model.queue().retry, then rings
 * OfflineWake. A failing retry is caught by runCatching, and the ring happens either way.
 */
package com.tornenex.pos.ui.shift

import com.tornenex.pos.offline.OfflineWake
import kotlinx.coroutines.CoroutineScope

/** Puts a refused unit back in the queue and wakes the sync to send it again. */
internal class RefusedUnitRetry(
    private val model: InvoicesViewModel,
    private val chain: String,
    private val seq: Long,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        runCatching { model.queue().retry(chain, seq) }
        OfflineWake.ring()
    }
}
