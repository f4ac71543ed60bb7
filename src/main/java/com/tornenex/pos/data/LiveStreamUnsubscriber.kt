/*
 * Removes a closed subscriber from LiveHub and, once none are left, schedules the hub's runner to
 * stop after an 8-second grace period. A subscriber that arrives within the grace period cancels
 * the stop on its own.
 */
package com.tornenex.pos.data

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/** Unsubscribe hook run when a [LiveHub] stream collector detaches. */
internal class LiveStreamUnsubscriber(private val id: Long) : () -> Unit {
    /**
     * awaitClose runs this hook when the flow closes, so it only launches work on LiveHub.scope
     * and returns at once rather than blocking the closer.
     */
    override fun invoke() {
        // Mutate the subscriber map on the bus lane so it can't interleave with deliver().
        LiveHub.scope.launch {
            // Removing an unknown id is a no-op, so a repeated close does no harm.
            LiveHub.subs.remove(id)
            if (LiveHub.subs.isEmpty()) {
                // A pending stop from an earlier unsubscription is replaced, so the 8s window
                // restarts from the latest detach.
                LiveHub.idleStop?.cancel()
                // Stop the runner only after 8s without any subscriber.
                LiveHub.idleStop = LiveHub.scope.launch {
                    // Cancelling idleStop during this delay ends the job before the check, which
                    // is how a new subscriber or a later detach overrides it.
                    delay(8_000)
                    // Rechecked after the delay: a subscriber that arrived meanwhile keeps the
                    // runner alive.
                    if (LiveHub.subs.isEmpty()) { LiveHub.runner?.cancel(); LiveHub.runner = null }
                }
            }
        }
    }
}
