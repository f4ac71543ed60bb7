/*
 * Follower body launched by RegisterViewModel.startFollowers that has PrintWake drain the place's
 * queue on each print-lane change; a new startFollowers call cancels it with the old job.
 */
package com.tornenex.pos.ui

import com.tornenex.pos.data.LiveHub
import com.tornenex.pos.push.PrintWake
import kotlinx.coroutines.CoroutineScope

// Drains the print queue for the place on every signal on the `print` lane.
internal class PrintLaneDrainer(
    private val viewModel: RegisterViewModel,
    private val placeId: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Runs until the calling coroutine is cancelled; each signal drains the queue of the place
        // this follower was built with.
        LiveHub.changes(setOf("print")).collect { PrintWake.drain(viewModel.repo, placeId) }
    }
}
