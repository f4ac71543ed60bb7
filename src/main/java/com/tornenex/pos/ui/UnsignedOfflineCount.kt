package com.tornenex.pos.ui

import kotlinx.coroutines.CoroutineScope

/** Number of unsigned sales still in the offline queue. */
internal class UnsignedOfflineCount(
    private val viewModel: RegisterViewModel,
) : suspend (CoroutineScope) -> Int {
    /**
     * Queried at call time, so the count reflects sales queued after the flow began.
     */
    override suspend fun invoke(scope: CoroutineScope): Int =
        viewModel.offlineQueue().unsignedCount()
}
