package com.tornenex.pos.ui.design

import android.content.Context

import com.tornenex.pos.offline.OfflineQueue

import kotlinx.coroutines.CoroutineScope

/**
 * The offline queue's persisted pending count for the connectivity strip;
 * 0 when the queue can't be read.
 */
internal class PolledPendingCount(private val context: Context) :
    suspend (CoroutineScope) -> Int {
    /**
     * Any failure, including a missing queue, reads as 0 so the strip shows no pending line
     * instead of crashing.
     */
    override suspend fun invoke(scope: CoroutineScope): Int =
        runCatching { OfflineQueue.get(context).pendingCount() }.getOrDefault(0)
}
