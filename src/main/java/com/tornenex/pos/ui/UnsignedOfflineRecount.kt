package com.tornenex.pos.ui

import kotlinx.coroutines.CoroutineScope

/** Number of unsigned sales still in the offline queue. */
internal class UnsignedOfflineRecount(
    private val viewModel: RegisterViewModel,
) : suspend (CoroutineScope) -> Int {
    /**
     * Same query as the first count; a second call can differ if sales were signed in between.
     */
    override suspend fun invoke(scope: CoroutineScope): Int =
        viewModel.offlineQueue().unsignedCount()
}
