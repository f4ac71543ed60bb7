/*
 * Wraps RegisterViewModel's offline drain for one place as a coroutine action, so the drain lives
 * as long as the job that launches it.
 */
package com.tornenex.pos.ui

import kotlinx.coroutines.CoroutineScope

/**
 * Hands the place to the offline drain, which does not return until cancelled.
 */
internal class OfflineDrainLoop(
    private val viewModel: RegisterViewModel,
    private val placeId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.drainOfflineForever(placeId)
    }
}
