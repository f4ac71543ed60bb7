/*
 * Registers a listener for a set of words with LiveHub and streams its signals into a
 * callbackFlow. The hub state is changed on LiveHub.lane: the id counter, the subscriber map, the
 * pending idle stop and the runner start. The listener is then primed with an initial Sync and
 * held open, and on close LiveStreamUnsubscriber removes the same id.
 */
package com.tornenex.pos.data

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.withContext

/**
 * callbackFlow body that subscribes to a word set. It registers the subscriber on [LiveHub.lane],
 * emits [LiveSignal.Sync] right away, then keeps the channel open until the flow is closed.
 */
internal class LiveStreamSubscriber(private val words: Set<String>) :
    suspend (ProducerScope<LiveSignal>) -> Unit {

    override suspend fun invoke(scope: ProducerScope<LiveSignal>) {
        // The id is taken and the entry stored inside one lane block, so two subscribers can never
        // be given the same id.
        val id = withContext(LiveHub.lane) {
            val nid = LiveHub.nextId++
            LiveHub.subs[nid] = words to scope.channel
            // A new subscriber cancels any pending idle stop, so the hub is not shut down while
            // someone is listening.
            LiveHub.idleStop?.cancel(); LiveHub.idleStop = null
            // This is called on every subscribe, so a runner stopped by an earlier idle timeout is
            // brought back.
            LiveHub.ensureRunning()
            nid
        }
        // Sync is sent after registration, so no nudge arriving in between is lost; trySend never
        // suspends.
        scope.trySend(LiveSignal.Sync)
        // Suspends until the flow is closed, then runs the cleanup for this id.
        scope.awaitClose(LiveStreamUnsubscriber(id))
    }
}
